/*
 * Produces the new text of a step after a rephrase. The new name is parsed into a sentence. When
 * newIndicies has one entry per parameter in that sentence, each entry maps a new parameter to an
 * old value's position, and that old value replaces the parameter's text. Otherwise only the words
 * are kept and all old values are appended. Through RephrasedSentence it also hands callers the
 * old parameter info and the count of new parameters.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;

import java.util.ArrayList;
import java.util.List;

public class ParametersForRephrase implements RephrasedSentence {

    public String newName;
    /**
     * Entry i gives the position, in the existing values, of the value for new parameter i, or -1
     * for a new parameter. The constructor overwrites this initial list and may set it to null.
     */
    public List<Integer> newIndicies = new ArrayList<Integer>();
    public List<ParameterInformation> oldParameterInformation = new ArrayList<ParameterInformation>();
    /**
     * Zero when the three-argument constructor is used.
     */
    private final int newParamCount;

    public ParametersForRephrase(String newName, List<Integer> newIndicies2, List<ParameterInformation> oldParamInfo) {
        this(newName, newIndicies2, oldParamInfo, 0);
    }

    public ParametersForRephrase(String newName, List<Integer> newIndicies, List<ParameterInformation> oldParamInfo, int newParamCount) {
        this.newName = newName;
        this.newIndicies = newIndicies;
        this.oldParameterInformation = oldParamInfo;
        this.newParamCount = newParamCount;
    }

    @Override
    public String newSentence(List<String> existingParameters, Language language) {
        Sentence newSentence = nameAsFragment();
        List<Parameter> newParameters = newSentence.collect(Parameter.class);
        // A null or mismatched index list falls back to keeping the words and appending every
        // existing value.
        if (newIndicies == null || newIndicies.size() != newParameters.size())
            return handleOverload(existingParameters, newSentence);

        return replaceNewValuesWithExisting(existingParameters, newSentence);
    }

    /**
     * Example: with no indexes, a name with the words Open and page and the existing value home
     * gives Open page followed by home in quotes.
     */
    private String handleOverload(List<String> existingParameters, Sentence newListItem) {
        List<String> words = newListItem.collectText(Word.class);
        String name = formSentence(words);
        name = appendParameters(name, existingParameters);
        return name;
    }

    private String appendParameters(String name, List<String> existingParameters) {
        for (String parameter : existingParameters) {
            name += " " + quoteParameterIfRequired(parameter);
        }

        return name;
    }

    /**
     * Each word gets a leading space, and substring(1) drops the first one. At least one word is
     * needed, since substring(1) throws on an empty string.
     */
    private String formSentence(List<String> words) {
        String joined = "";
        for (String word : words)
            joined += " " + word;

        return joined.substring(1);
    }

    private Sentence nameAsFragment() {
        return new SimpleListItemParser().parseSimpleListItem(newName);
    }

    private String replaceNewValuesWithExisting(List<String> existingParameters, Sentence newListItem) {
        List<Parameter> newParameters = newListItem.collect(Parameter.class);
        // Example: indexes 1 and -1 with existing values a and b; parameter 0 takes b, and
        // parameter 1 keeps its text from the new name. An index beyond the existing values also
        // leaves the text alone. Values set here are not run through quoteParameterIfRequired,
        // unlike the appended ones.
        for (int i = 0; i < newIndicies.size(); i++) {
            Integer indexOfNewParameterInExistingParameters = newIndicies.get(i);
            if (isNewParameter(i)) {
                continue;
            } else if (indexOfNewParameterInExistingParameters >= existingParameters.size()) {
                continue;
            } else {
                Parameter newParameterAtI = newParameters.get(i);
                newParameterAtI.setText(existingParameters.get(indexOfNewParameterInExistingParameters));
            }
        }
        return newListItem.text();
    }

    private boolean isNewParameter(int i) {
        if (newIndicies.get(i) == -1) {
            return true;
        }
        return false;
    }

    @Override
    public List<ParameterInformation> parameterInfos() {
        return oldParameterInformation;
    }

    protected String quoteParameterIfRequired(String parameter) {
        // Trims first, then wraps the value in double quotes unless it already starts and ends
        // with one.
        parameter = parameter.trim();
        if (parameter.startsWith("\"") && parameter.endsWith("\""))
            return parameter;

        return "\"" + parameter + "\"";
    }

    @Override
    public int newParameterCount() {
        return newParamCount;
    }
}
