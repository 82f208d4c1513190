/*
 * Decides whether a set of tags satisfies a boolean tag expression, using Commons JEXL. The
 * expression is split into tag names and delimiter tokens; each name is replaced by its hash, and
 * "&", "|" and "!" become JEXL operators. Each available tag is bound under its own hash to
 * "true", so names in the expression match by hash rather than by raw text. The JEXL expression is
 * rebuilt on every evaluate call.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.HashUtils;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

final class TagExpressionEvaluator{
	
	private java.util.List<String> inputTokens;

	public TagExpressionEvaluator(String tagExpression){
		// The delimiters are kept as tokens, so operators stay in their original positions.
		inputTokens = StringUtils.splitWithDelimiters(tagExpression, Tags.delims);
	}
	
	private Expression tagExpression() throws Exception {
		return ExpressionFactory.createExpression(hashedInput());
	}

	/**
	 * Whitespace-only tokens are skipped. For example, tokens [smoke, &, !, slow] join into
	 * hash(smoke) + " && " + " !" + hash(slow).
	 */
	private String hashedInput() {
		ArrayList<String> hashedInput = new ArrayList<String>();
		for(String token : inputTokens) {
			if (token.trim().equals(""))
			    continue;
			else if (!isDelimiter(token))
				hashedInput.add(HashUtils.createHash(token));
			else
				hashedInput.add(convertDelim(token));
		}
		return StringUtils.join(hashedInput, "");
	}
	
	/**
	 * Any other delimiter token passes through unchanged.
	 */
	private String convertDelim(String token) {
		if(token.equals("&"))
			return " && ";
		else if (token.equals("|"))
			return " || ";
		else if (token.equals("!"))
			return " !";
		else
			return token;
	}

	/**
	 * Uses String.contains, so any token that appears inside the delimiter string counts as a
	 * delimiter.
	 */
	private boolean isDelimiter(String token) {
		return Tags.delimsAsString.contains(token);
	}

	/**
	 * A null result counts as false, and only a value whose string form is "true" counts as true;
	 * any failure is rethrown wrapped in an exception that names the tags and the tokens.
	 */
	public boolean evaluate(Collection<Tag> available){
			java.util.List<String> availableHashedTags = toHashedStringArray(available);
			JexlContext ctx = createContext(availableHashedTags);
			try {
				Object evaluate = tagExpression().evaluate(ctx);
				return Boolean.parseBoolean(evaluate == null ? "false" : evaluate.toString());
			}
			catch (Exception e) {
				throw new RuntimeException("Could not evaluate tags in expression " + available + " for tags " + inputTokens, e);
			}
	}
	
	private java.util.List<String> toHashedStringArray(Collection<Tag> tags) {
		java.util.List<String> hashedTags = new ArrayList<String>();
		for(Tag tag: tags){
			hashedTags.add(tag.hashedTag());
		}
		return hashedTags;
	}

	private static JexlContext createContext(java.util.List<String> availableHashedTags) {
		JexlContext ctx = JexlHelper.createContext();
		Map vars = new HashMap();
		for (String available : availableHashedTags)
			vars.put(available, "true");
		ctx.setVars(vars);
		return ctx;
	}
}
