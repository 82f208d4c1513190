/*
 * Models a precondition list item and turns it into fixture calls. The stored text is parsed again
 * on each use by SimpleListItemParser with the lookup, with Hash fragments filtered out, to give a
 * Sentence. That sentence gives the fixture class name, the quoted parameters and the "set up" and
 * "tear down" method names used for execution and validation. The editing methods change a freshly
 * parsed sentence, write its markup back into text and then invalidate the registered cache.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.TextOperation;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.Cachable;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.ParameterizedLine;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.MethodNameParser;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.List;

import org.slf4j.Logger;

/*
 * Represents preconditions (which manifest themselves as a ListItem)
 * */
public class Precondition extends VisibleFragment implements ParameterizedLine, InvalidatingFragment {
  private static final long serialVersionUID = 1L;
  private static final Logger LOG=Loggers.EXECUTION;
    /**
     * Starts as Cachable.NULL so persistText can call invalidate even if registerCachable was
     * never called.
     */
    private Cachable cachable=Cachable.NULL;
  private static final String SET_UP= "set up";

  private static final String TEAR_DOWN= "tear down";
  
  public static final String[] SPECIAL_CHARACTERS = {",", "!", "|", "&"};

  /**
   * Required and never null, because the constructor rejects null; it is passed to the list item
   * parser and to every bracket or dynamic parameter fragment that the edits create.
   */
  private ParameterLookup lookup;


	public Precondition(String text, ParameterLookup lookup) {
		super(text);
		// Fails at construction so that later parsing and parameter swaps can rely on a lookup.
		if (lookup==null)
			throw new IllegalArgumentException("Should not be able to create a precondition without a lookup");
		this.lookup=lookup;
	}

  /**
   * Leading and trailing spaces are dropped; text itself keeps them.
   */
  public String value() {
    return text.trim();
  }

  @Override
  public void assist(Fixtures fixtures, int column,QuickAssistAction action,RuntimeLanguage runtime) {
	action.assistPrecondition(this);
  }
  
  /**
   * Opens the class whose name the language derives from the parsed sentence, the same name that
   * fixture uses.
   */
  @Override
  public void open(LineAction navigateToAction, Language language, int relativePosition,Fixtures fixtures) {
	navigateToAction.forClass(new SimpleNameClassReference(language.toClassName( asMethodSentence())));
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Precondition precondition = (Precondition) o;

    return text.equals(precondition.text);
  }

  /**
   * Hashes the trimmed text, while equals compares the raw text.
   */
  public int hashCode() {
    return 31 * value().hashCode();
  }
  
  public String transform(TextOperation textOp) {
    Sentence methodSentence = asMethodSentence();
    return methodSentence.transform(textOp);
  }

  public Sentence asMethodSentence() {
    return asSentence();
  }

  /**
   * A new Sentence is built on every call, so changes to it are not kept until persistText stores
   * its markup.
   */
  public Sentence asSentence() {
    return new SimpleListItemParser(lookup).parseSimpleListItem(text).filter(Hash.class);
  }

	/**
	 * If the fixture class is missing, the runtime reports it and nothing runs; otherwise the
	 * fixture is registered in the precondition context before its set up method runs.
	 */
	public void executePre(RuntimeLanguage languageRuntime, TestListener listener) {
		Fixture fixture = fixture(languageRuntime.language());
		if (!languageRuntime.fixtureExists(fixture)) {
			languageRuntime.preconditionFixtureNotFound(fixture, listener);
			return;
		}
		languageRuntime.registerInPreconditionContext(fixture);
		fixture.executeWithInPreconditionsContext(languageRuntime, toSetupMethodName(languageRuntime.language()), new Sentence(this), listener);
		LOG.debug("Executed setUp of {} " , this);
	}
	
	/**
	 * A new Fixture is built on each call, named by the language from the parsed sentence.
	 */
	public Fixture fixture(Language language) {
		return new Fixture(language.toClassName(asSentence()));
	}
  
	public String asFixtureName(Language language){
		return fixture(language).fixtureName();
	}

	
	/**
	 * Builds the method name from "set up" followed by the quoted parameters, e.g. parameters a
	 * and b give the text set up "a" "b" for MethodNameParser.
	 */
	public Sentence toSetupMethodName(Language language) {
		return new MethodNameParser().parse(new StringBuilder(SET_UP).append(preconditionParameters()).toString());
	}

	public MethodSignatureWithParamCount toPreconditionMethodSignature(Language language){
		return toMethodSignatureWithParamCount(toSetupMethodName(language), language);
	}

	/**
	 * The parameter count comes from the parsed sentence, so set up and tear down signatures
	 * always declare the same count.
	 */
	private MethodSignatureWithParamCount toMethodSignatureWithParamCount(Sentence methodNameSentence, Language language) {
		return new MethodSignatureWithParamCount(language.toMethodName(methodNameSentence), parameters().size());
	}

	/**
	 * Constructs a list of pre/post condition parameters enclosed by quotes
	 * Example: simple start set up "parameter1" "parameter2"
	 * @return parameters enclosed by quotes
	 */
	public String preconditionParameters(){
		// Each parameter adds a space and its value in quotes, e.g. a and b give ' "a" "b"'; with
		// no parameters the result is empty.
		StringBuilder parameters=new StringBuilder();
		for (Parameter param:parameters())
			parameters.append(new StringBuilder(" \"").append(param.value()).append("\"").toString());  
		return parameters.toString();
	}
	
	public Sentence toTearDownMethodName(Language language) {
		return new MethodNameParser().parse(new StringBuilder(TEAR_DOWN).append(preconditionParameters()).toString());
	}

  /**
   * Unlike executePre, a missing fixture is reported straight to the listener, and the fixture is
   * not registered before tear down runs.
   */
  public void executePost(RuntimeLanguage languageRuntime, TestListener listener) {
	Fixture fixture = fixture(languageRuntime.language());
    if (!languageRuntime.fixtureExists(fixture)) {
    	listener.preconditionFixtureNotImplemented(fixture);
    	return;
    }
    fixture.executeWithInPreconditionsContext(languageRuntime, toTearDownMethodName(languageRuntime.language()), new Sentence(this), listener);
    LOG.debug("Executed tearDown of {} " , this);
  }
  

  /**
   * Builds the fixture and hands all checks to the validation model.
   */
  public void validate(RuntimeLanguage languageRuntime, ValidationModel model, ValidationListener listener, int relativePosition,int offset) {
	    Fixture fixture = fixture(languageRuntime.language());
    model.validatePrecondition(this,languageRuntime, fixture, listener,relativePosition,offset);
  }

	/**
	 * Every parameter is validated against a reference to the set up method in the fixture class,
	 * with its zero-based position given by paramIndex.
	 */
	public void validateParameters( RuntimeLanguage languageRuntime, ValidationListener listener, int relativePosition, int offset,Fixture fixture) {
		int paramIndex=0;
		List<Parameter> params = parameters();
		SimpleNameClassReference classReference = new SimpleNameClassReference(fixture.toClassNameIn(languageRuntime.language()));
		MethodReference methodReference = new MethodReference(languageRuntime.language().toMethodName(toSetupMethodName(languageRuntime.language())),
				 classReference, params.toArray(new Parameter[0]));
		for (Parameter param : params) {
			param.validate(languageRuntime, listener, relativePosition, offset,methodReference,paramIndex++);
		}
	}

	public List<Parameter> parameters() {
		return parameters(asSentence());
	}
	
	/**
	 * Collects the Parameter fragments of the sentence, in the sentence's own order.
	 */
	private List<Parameter> parameters(Sentence sentence) {
		return sentence.collect(Parameter.class);
	}

	public String toString() {
    	return new StringBuilder(getClass().getSimpleName()).append(":").append(this.text).toString();
  	}

	public MethodSignatureWithParamCount toPostConditionMethodSignature(Language language) {
		return toMethodSignatureWithParamCount(toTearDownMethodName(language), language);
	}

  /**
   * Precondition text has no hidden markup, so visual and actual offsets are the same.
   */
  public int toVisualOffset(int offset) {
    return offset;
  }

	/**
	 * Select the parameter that the user wants to modify and then replace paramBeingModified with DynamicParameter
	 * @param paramPosition index position of that parameter(Counting starts from 0)
	 * @param dynaParamText the name of the dynamic parameter that replaces the static one
	 */
	public void swapWithDynamicParameter(int paramPosition, String dynaParamText){
		// Both the parameter list and the swap use this one sentence, so the chosen fragment can
		// be found in it.
		Sentence sentence = asSentence();
		List<Parameter> params = parameters(sentence);
		// A position outside the parameter list throws from List.get.
		Parameter paramBeingModified = params.get(paramPosition);
		swapWithDynamicParamInternal(dynaParamText, paramBeingModified, sentence);
	}

	/**
	 * Replaces the fragments just before and just after the parameter with angled brackets and
	 * puts a DynamicParameter in its place, then saves the text.
	 */
	public void swapWithDynamicParamInternal(String dynaParamText, Parameter paramBeingModified,
			Sentence sentence) {
		// The index is taken once, before any swap; the brackets go in by position while the
		// parameter is swapped by identity.
		int indexOfParam = sentence.indexOf(paramBeingModified);
		sentence.swap(indexOfParam - 1, new AngledBracket.LeftAngledBracket(lookup));
		sentence.swap(paramBeingModified, new DynamicParameter(dynaParamText, lookup));
		sentence.swap(indexOfParam + 1, new AngledBracket.RightAngledBracket(lookup));
		persistText(sentence);
	}

	public String parameterAt(int parameterPosition) {
		List<Parameter> params = parameters();
		return params.get(parameterPosition).visibleText();
	}

	@Override
	public String visibleText() {
		return asSentence().text();
	}

	public ParameterLookup getLookup() {
		return lookup;
	}

	public void registerCachable(Cachable cachable) {
		this.cachable=cachable;
	}

	/**
	 * Parsed from the current text, so the list reflects only edits that have been saved.
	 */
	public List<DynamicParameter> dynamicParameters() {
		return asSentence().collect(DynamicParameter.class);
	}

	/**
	 * Every dynamic parameter with a matching name is turned back into a quoted static value, and
	 * the text is saved once after the loop.
	 */
	public void swapBackWithStaticParameters(String dynaParamText, String staticParamText) {
		Sentence sentence = asSentence();
		List<DynamicParameter> dynaParams = sentence.collect(DynamicParameter.class);
		for (DynamicParameter param : dynaParams) {
			if (param.paramName().equals(dynaParamText)) {
				swapWithStaticParamInternal(staticParamText, param, sentence);
			}
		}
		persistText(sentence);
	}

	// Replaces the angled brackets around the dynamic parameter with quotes
	private void  swapWithStaticParamInternal(String staticParamText, DynamicParameter paramBeingModified,
			Sentence sentence) {
		// Fragments at index minus one and plus one are the ones replaced, so the parameter must
		// have a neighbour on each side.
		int indexOfParam = sentence.indexOf(paramBeingModified);
		sentence.swap(indexOfParam - 1, new StartQuote());
		sentence.swap(paramBeingModified, new StaticParameter(staticParamText));
		sentence.swap(indexOfParam + 1, new StartQuote());
	}

	/**
	 * A static value here becomes dynamic when its text equals the text of any dynamic parameter
	 * in the other precondition, using the key that the lookup gives for that text.
	 */
	public void replaceDynamicParametersFrom(Precondition precondition) {
		Sentence sentence = asSentence();
		List<String> dyanmicParameters = precondition.asSentence().collectText(DynamicParameter.class);
		for(StaticParameter staticParameter: sentence.collect(StaticParameter.class)){
			if(dyanmicParameters.contains(staticParameter.visibleText()))
				sentence.replaceStaticWithDynamicParameter(staticParameter.visibleText(), lookup.keyFor(staticParameter.visibleText()), lookup);
		}
		persistText(sentence);
	}


	// Stores the sentence's markup as this fragment's text and invalidates the registered cache
	private void persistText(Sentence sentence) {
		// Stores markup rather than visible text so that quotes and brackets are kept for the next
		// parse.
		this.text=sentence.markupText();
		cachable.invalidate();
	}

	/**
	 * The sentence does the rename with the lookup; the result is saved and the cache invalidated.
	 */
	public void renameDynamicParameter(String selectedParamName, String newParamName) {
		Sentence sentence = asSentence();
		sentence.renameDynamicParameter(selectedParamName, newParamName, lookup);
		persistText(sentence);
	}

}
