package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Word;

import java.util.ArrayList;
import java.util.List;

public class ContentAssistWordComparator {

	private final ArrayList<Word> wordsToBeMatchedAgainst;
	private final ArrayList<Word> wordsEnteredByUser;

	public ContentAssistWordComparator(List<Word> wordsToBeMatchedAgainst, List<Word> wordsEnteredByUser) {
        // Copied because compare() removes matched words.
        this.wordsToBeMatchedAgainst = new ArrayList<Word>(wordsToBeMatchedAgainst);
        this.wordsEnteredByUser = new ArrayList<Word>(wordsEnteredByUser);
	}
	
	// Every word entered by the user must be contained in a distinct word to match against.
	public boolean compare() {
		if (wordsEnteredByUser.size() == 0) {
			return true;
		}
		// more words entered than there are words to match them against
		if (wordsToBeMatchedAgainst.size() < wordsEnteredByUser.size()) {
			return false;
		}
		boolean wordFound = false;
		for (Word userWord : wordsEnteredByUser) {
			wordFound = false;
			for (Word wordAgainst : wordsToBeMatchedAgainst) {
				if (wordContains(wordAgainst, userWord)) {
					wordFound = true;
					// Removing then breaking at once avoids a ConcurrentModificationException and
					// lets each target word match only one user word.
					wordsToBeMatchedAgainst.remove(wordAgainst);
					break;
				}
			}
			if (!wordFound)
				return false;
		}
		// When reached, every user word was found, so this is true.
		return wordFound;
	}

	private boolean wordContains(Word word1, Word word2) {
		// Case-insensitive substring match, so "log" matches "Login".
		return word1.visibleText().toLowerCase().contains(word2.visibleText().toLowerCase());
	}

}
