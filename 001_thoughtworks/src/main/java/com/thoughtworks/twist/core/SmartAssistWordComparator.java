/*
 * Decides whether every user-entered synonym word matches at least one candidate word. An empty
 * user list always matches, and a user list longer than the candidate list never matches.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Word;

import java.util.List;

public class SmartAssistWordComparator {
    
    private final List<SynonymWord> wordsEnteredByUser;
    private final List<Word> wordsToBeMatchedAgainst;

    public SmartAssistWordComparator(List<SynonymWord> wordsEnteredByUser, List<Word> wordsToBeMatchedAgainst) {
        
        this.wordsToBeMatchedAgainst = wordsToBeMatchedAgainst;
        this.wordsEnteredByUser = wordsEnteredByUser;
    }

    public boolean compare() {

        if (wordsEnteredByUser.size() == 0) {
            return true;
        } else if (wordsEnteredByUser.size() > wordsToBeMatchedAgainst.size()){
            return false;
        }

        boolean wordFound = false;
        // Each user word needs some matching candidate, and the first user word with no match ends
        // the check with false.
        for (SynonymWord synonymWord : wordsEnteredByUser) {
            for (Word userWord: wordsToBeMatchedAgainst) {
                if (synonymWord.contains(userWord)) {
                    wordFound = true;
                    break;
                } else {
                    wordFound = false;
                }
            }
            if (!wordFound) return wordFound;
        }

        return wordFound;
    }

}
