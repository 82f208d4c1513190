/*
 * Parses an extracted list item through whitespace, dollar, quote, angled-bracket and word
 * parsers, handing ListItemParser.parse "$" as the start keyword.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.line.Sentence;

public class ExtractedListItemParser extends ListItemParser {

    /**
     * Built once per instance, so the dollar and bracket parsers inside it keep their flags across
     * calls to parseExtractedListItem.
     */
    private FragmentParser factory;

    public ExtractedListItemParser() {
        this(new ParameterLookupWrapper(new DefaultParameterLookup()));
    }

    public ExtractedListItemParser(ParameterLookup parameterLookup) {
        factory = ParserFactory.chain(new WhitespaceParser(), new DollarParser(), new QuoteParser(), new AngledBracketParser(parameterLookup), new WordParser());
    }
    
    public Sentence parseExtractedListItem(String sentence) {
        return parse(sentence, factory, "$");
    }
}
