/*
 * Defines integer flags that are meant to be combined into one mask.
 */
package quadavia.activerecord.criteria;

public class Pattern {

	/**
	 * Each flag holds its own single bit, so STRING_EXACT_MATCH | USE_NULLS gives 0x2 | 0x8 = 0xA,
	 * and a flag is tested with (mask & flag) != 0.
	 */
	public static int
		ID_MUST_BE_SET = 0x1,
		STRING_EXACT_MATCH = 0x2,
		STRING_LIKE_MATCH = 0x4,
		USE_NULLS = 0x8,
		EXCEPT_EMPTY_CRITERIA = 0x10;
}
