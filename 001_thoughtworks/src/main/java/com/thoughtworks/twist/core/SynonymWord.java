/*
 * A word that matches another word by its own text or by any attached synonym, ignoring case in
 * both checks.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Word;

import java.util.List;

public class SynonymWord extends Word {

    private List<String> synonymListItem;
    private final String text;

    public SynonymWord(String object) {
        super(object);
        this.text = object;
    }

    public boolean contains(Word word) {
        if (word.visibleText().toLowerCase().equals(text.toLowerCase())) {
            return true;
        }
        
        // addSynonyms must have run before a word that isn't a direct match reaches this loop,
        // since the list is iterated without a null check.
        for (String synonym : synonymListItem) {
            if (synonym.equalsIgnoreCase(word.visibleText())) {
                return true;
            }
        }
        return false;
    }

    public void addSynonyms(List<String> synonyms) {
        this.synonymListItem = synonyms;
    }
}
