/*
 * Holds the colors, fonts and date formats shared by the order column classes, plus helpers that
 * decide change highlighting. The isDifferent and isDifferentColor overloads for String,
 * BigDecimal and int all follow one rule: a value counts as different only on rows where isChange
 * is true and the two values are unequal. The color variants map that result to colorDifferent or
 * colorSame. Fonts are built lazily from the table renderer's font.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.math.BDMath;
import istad.swing.jtable.TableCellRendererCF;
import istad.util.StringExtras;

import java.awt.Font;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import norian.web.widgets.Color;

public class Util {
	/**
	 * While this stays null, the "same" case produces no color at all, so callers can skip setting
	 * a background.
	 */
	static Color colorSame = null;
	static Color colorDifferent = Color.yellow;
	static Color colorQantityNotEnough = Color.yellow;
	/**
	 * The too-many color is built from the error color of the separate bom Util class, not from
	 * colorError below.
	 */
	static Color colorQantityToMany = new Color(ingen.oasis.orders.bom.Util.getErrorColor());
	static Font fontStandard = null;
	static Font fontMoney = null;
	static Font fontNote = null;
	static Color fontNegativePriceColor = Color.red;

	/**
	 * SimpleDateFormat is not thread-safe, and these instances are shared by every caller, so
	 * DFormat and DParse are synchronized.
	 */
	static SimpleDateFormat sdfShow = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Three parse patterns, tried in this order by DParse.
	 */
	static SimpleDateFormat sdfParse1 = new SimpleDateFormat("MM/dd/yy");
	static SimpleDateFormat sdfParse2 = new SimpleDateFormat("MM-dd-yy");
	static SimpleDateFormat sdfParse3 = new SimpleDateFormat("MMddyy");

	/**
	 * The colors from here to colorConfigured are exposed as style strings by the matching
	 * getters.
	 */
	static Color colorConfirmedGood = new Color(28, 147, 64);
	static Color colorOutOfDate = Color.Orange;
	static Color colorBelowLowPrice = Color.red;
	static Color colorConfigured = Color.blue;
	
	static Color colorError = new Color(0xFF, 0xC4, 0xC4);

	public static String getErrorColor() {
		return colorError.getStyleColor();
	}
	
	public static String getDifferentColor() {
		return colorDifferent.getStyleColor();
	}
	
	public static String getConfirmedGoodColor() {
		return colorConfirmedGood.getStyleColor();
	}
	
	public static String getOutOfDateColor() {
		return colorOutOfDate.getStyleColor();
	}
	
	public static String getBelowLowPriceColor() {
		return colorBelowLowPrice.getStyleColor();
	}
	
	public static String getHasBuildAttributesColor() {
		return colorConfigured.getStyleColor();
	}
	
	public static String getNegativePriceColor() {
		return fontNegativePriceColor.getStyleColor();
	}

	/**
	 * A null date formats as an empty string.
	 */
	public static synchronized String DFormat(Date date) {
		if (date == null) {
			return "";
		}
		return sdfShow.format(date);
	}

	/**
	 * Each pattern is tried in turn, and the first one that parses wins. "03/15/24" matches the
	 * first, "03-15-24" the second and "031524" the third. Null input, or a string that none of
	 * them parses, returns null.
	 */
	public static synchronized Date DParse(String str) {
		Date date = null;

		if (str != null) {
			try {
				date = sdfParse1.parse(str);
			} catch (Exception ex1) {
				try {
					date = sdfParse2.parse(str);
				} catch (Exception ex2) {
					try {
						date = sdfParse3.parse(str);
					} catch (Exception ex3) {
					}
				}
			}
		}

		return date;
	}

	public static String getSameColor() {
		// Returns null while colorSame is unset.
		return colorSame == null ? null : colorSame.getStyleColor();
	}
	
	public static String isDifferentColor(ITransactionSetRow row, String str1, String str2) {
		Color color = null;

		// Rows that are not changes always count as the same, whatever the values.
		if (row.isChange()) {
			if (StringExtras.isEqualNULL(str1, str2)) {
				color = colorSame;
			} else {
				color = colorDifferent;
			}
		} else {
			color = colorSame;
		}

		if (color == null) {
			return null;
		}

		return color.getStyleColor();
	}

	public static boolean isDifferent(ITransactionSetRow row, String str1, String str2) {
		if (row.isChange()) {
			if (StringExtras.isEqualNULL(str1, str2)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static String isDifferentColor(ITransactionSetRow row, BigDecimal bd1, BigDecimal bd2) {
		Color color = null;

		if (row.isChange()) {
			// The BigDecimal values are compared with BDMath.equal, not with BigDecimal.equals.
			if (BDMath.equal(bd1, bd2)) {
				color = colorSame;
			} else {
				color = colorDifferent;
			}
		} else {
			color = colorSame;
		}

		if (color != null) {
			return color.getStyleColor();
		}
		
		return null;
	}

	public static boolean isDifferent(ITransactionSetRow row, BigDecimal bd1, BigDecimal bd2) {
		if (row.isChange()) {
			if (BDMath.equal(bd1, bd2)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static String isDifferentColor(ITransactionSetRow row, int n1, int n2) {
		Color color = null;

		if (row.isChange()) {
			// Plain int comparison; otherwise the same as the String overload.
			if (n1 == n2) {
				color = colorSame;
			} else {
				color = colorDifferent;
			}
		} else {
			color = colorSame;
		}

		if (color == null) {
			return null;
		}

		return color.getStyleColor();
	}

	public static boolean isDifferent(ITransactionSetRow row, int n1, int n2) {
		if (row.isChange()) {
			if (n1 == n2) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static Font getStandardFont() {
		// The font is fetched once and cached in the static field.
		if (fontStandard == null) {
			fontStandard = TableCellRendererCF.getFont();
		}

		return fontStandard;
	}

	public static Font getMoneyFont() {
		if (fontMoney == null) {
			Font font = getStandardFont();
			// The money font is the standard font in bold, two points larger.
			fontMoney = font.deriveFont(Font.BOLD, font.getSize() + 2);
		}

		return fontMoney;
	}

	public static Font getNoteFont() {
		if (fontNote == null) {
			Font font = getStandardFont();
			// The note font is the standard font in italic, two points larger.
			fontNote = font.deriveFont(Font.ITALIC, font.getSize() + 2);
		}

		return fontNote;
	}
	
	public static String getQantityNotEnoughColor() {
		return colorQantityNotEnough.getStyleColor();
	}

	public static String getQantityTooManyColor() {
		return colorQantityToMany.getStyleColor();
	}

	/**
	 * This shares colorQantityNotEnough with the quantity getter, so the amount and quantity
	 * warnings look the same.
	 */
	public static String getAmountNotEnoughColor() {
		return colorQantityNotEnough.getStyleColor();
	}

	
	/**
	 * This shares colorQantityToMany with getQantityTooManyColor.
	 */
	public static String getAmountTooMuch() {
		return colorQantityToMany.getStyleColor();
	}
	
	
}
