/*
 * Evaluates a boolean tag expression against a collection of tags by rewriting it as a JEXL
 * expression. The constructor splits the text into tag tokens and the delimiters from Tags.delims.
 * Each evaluate call hashes every non-blank tag token and maps &, | and ! to JEXL operators. It
 * then binds the hash of each available tag to the string true in a fresh context. A token matches
 * a tag only when its HashUtils hash equals that tag's hashedTag value.
 */
package com.thoughtworks.twist.core.tag;

import com.thoughtworks.twist.core.InvalidTagExpression;
import com.thoughtworks.twist.core.fragments.HashUtils;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

public final class TagExpressionEvaluator {

	private List<String> inputTokens;

	public TagExpressionEvaluator(String tagExpression) {
		this.inputTokens = StringUtils.splitWithDelimiters(tagExpression,
				Tags.delims);
	}

	private Expression tagExpression() throws Exception {
		Expression tagExpression = ExpressionFactory
				.createExpression(hashedInput());
		return tagExpression;
	}

	private String hashedInput() {
		ArrayList<String> hashedInput = new ArrayList<String>();
		for (String token : inputTokens) {
			if (token.trim().equals(""))
				continue;
			if (!isDelimiter(token))
				hashedInput.add(HashUtils.createHash(token));
			else
				hashedInput.add(convertDelim(token));
		}
		// Example: the tokens a, &, !, b join to hash(a) && !hash(b). Blank tokens are dropped,
		// and parentheses pass through unchanged.
		return StringUtils.join(hashedInput, "");
	}

	private String convertDelim(String token) {
		if (token.equals("&"))
			return " && ";
		if (token.equals("|"))
			return " || ";
		if (token.equals("!"))
			return " !";

		return token;
	}

	private boolean isDelimiter(String token) {
		return Tags.delimsAsString.contains(token);
	}

	public boolean evaluate(Collection<Tag> available) {
		List<String> availableHashedTags = toHashedStringArray(available);
		JexlContext ctx = createContext(availableHashedTags);
		try {
			Object evaluate = tagExpression().evaluate(ctx);
			// A null result becomes false, and so does any result whose text is not true.
			return Boolean.parseBoolean(evaluate == null ? "false" : evaluate.toString());
		} catch (Exception e) {
			throw new InvalidTagExpression(StringUtils.join(inputTokens, ""));
		}
	}

	private List<String> toHashedStringArray(Collection<Tag> tags) {
		List<String> hashedTags = new ArrayList<String>();
		for (Tag tag : tags) {
			hashedTags.add(tag.hashedTag());
		}
		return hashedTags;
	}

	private static JexlContext createContext(List<String> availableHashedTags) {
		JexlContext ctx = JexlHelper.createContext();
		HashMap vars = new HashMap();
		for (String available : availableHashedTags) {
			// Each available tag becomes a variable named by its hash, holding the string true.
			vars.put(available, "true");
		}
		ctx.setVars(vars);
		return ctx;
	}

}
