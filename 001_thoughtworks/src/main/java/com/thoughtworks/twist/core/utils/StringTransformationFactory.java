/*
 * chain runs transformations in argument order, each one taking the previous one's output, and
 * createPrefixToggleTransform returns a PrefixTransform in toggle mode. A chain with no
 * transformations returns its input unchanged. For example, chaining two prefix toggles with "# "
 * turns "a" into "# a" and then back into "a".
 */
package com.thoughtworks.twist.core.utils;

public class StringTransformationFactory {
	public static StringTransformation chain(final StringTransformation... transformations) {
		return new ChainedTransformation(transformations);
	}

	private static final class ChainedTransformation implements StringTransformation {
		private final StringTransformation[] transformations;

		public ChainedTransformation(StringTransformation[] transformations) {
			this.transformations = transformations;
		}

		public String transform(String input) {
			String result = input;
			for (final StringTransformation transformation : transformations) {
				result = transformation.transform(result);
			}
			return result;
		}
	}

	public static StringTransformation createPrefixToggleTransform(String prefix) {
		return new PrefixTransform(true, prefix);
	}
}
