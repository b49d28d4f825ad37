/*
 * Static helpers shared by the column classes for cell appearance and dates. Colors come from
 * fixed fields, while fonts are derived once from the table renderer's font and then cached. Dates
 * are shown as MM/dd/yyyy and parsed by trying three two-digit-year patterns in turn. The
 * isDifferent helpers flag a value as changed only when the row reports isChange().
 */
package ingen.oasis.orders.bom.cols2;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.math.BDMath;
import istad.swing.jtable.TableCellRendererCF;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	/**
	 * Null, so getSameColor and every isDifferentColor overload return null when the values match
	 * or the row is not a change.
	 */
	static Color colorSame = null;
	static Color colorDifferent = Color.yellow;
	static Color colorQantityNotEnough = Color.yellow;
	/**
	 * Taken from the orders Util when this class is initialized. getAmountTooMuch returns this
	 * same color, just as both not-enough getters return yellow.
	 */
	static Color colorQantityToMany = ingen.oasis.orders.bom.Util.getErrorColor();


	/**
	 * Null until the first call to the matching getter, which builds and caches the font.
	 */
	static Font fontStandard = null;
	static Font fontMoney = null;
	static Font fontNote = null;

	static Color fontNegativePriceColor = Color.red;

	/**
	 * SimpleDateFormat is not thread-safe, and these instances are shared statics, so DFormat and
	 * DParse are synchronized.
	 */
	static SimpleDateFormat sdfShow = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * DParse tries these in this order. Input with dashes fails the first pattern at the separator
	 * and falls through to the second, and input with no separators reaches the third.
	 */
	static SimpleDateFormat sdfParse1 = new SimpleDateFormat("MM/dd/yy");
	static SimpleDateFormat sdfParse2 = new SimpleDateFormat("MM-dd-yy");
	static SimpleDateFormat sdfParse3 = new SimpleDateFormat("MMddyy");

	static Color colorConfirmedGood = new Color(28, 147, 64);
	static Color colorOutOfDate = Color.orange;
	static Color colorBelowLowPrice = Color.red;
	static Color colorConfigured = Color.blue;


	public static Color getConfirmedGoodColor() {
		return colorConfirmedGood;
	}//getConfirmedGoodColor

	public static Color getOutOfDateColor() {
		return colorOutOfDate;
	}//getOutOfDateColor

	public static Color getBelowLowPriceColor() {
		return colorBelowLowPrice;
	}//getBelowLowPriceColor

	public static Color getHasBuildAttributesColor() {
		return colorConfigured;
	}//getHasBuildAttributesColor

	public static Color getNegativePriceColor() {
		return fontNegativePriceColor;
	}//getNegativePriceColor


	/**
	 * Returns an empty string for null instead of throwing; otherwise it returns a zero-padded
	 * month and day and a four-digit year, joined by slashes.
	 */
	public static synchronized String DFormat(java.util.Date date) {
		if(date == null)
			return "";
		return sdfShow.format(date);
	}//DFormat(java.util.Date)

	/**
	 * Each pattern's exception is swallowed and the next pattern is tried, so the first pattern
	 * that accepts the text wins. Null comes back when dateStr is null or all three patterns fail.
	 */
	public static synchronized java.util.Date DParse(String dateStr) {
		java.util.Date date = null;

		if(dateStr != null) {
			try {
				date = sdfParse1.parse(dateStr);
			} catch(Exception ex1) {
				try {
					date = sdfParse2.parse(dateStr);
				} catch(Exception ex2) {
					try {
						date = sdfParse3.parse(dateStr);
					}catch(Exception ex3) {
						//do nothing
					}//catch
				}//catch
			}//catch
		}//if
		return date;
	}//DParse(String)

	public static Color getSameColor(){
		return colorSame;
	}//getSameColor()

	/**
	 * Rows that are not changes always get colorSame. For changes, the strings are compared with
	 * StringExtras.isEqualNULL, and unequal values get yellow.
	 */
	public static Color isDifferentColor(ITransactionSetRow row, String val1, String val2){
		if(row.isChange()){
			if(StringExtras.isEqualNULL(val1, val2)){
				return colorSame;
			}else{
				return colorDifferent;
			}//else
		}else{
			return colorSame;
		}//else

	}//isDifferentColor(String, String)

	/**
	 * Returns true exactly where the matching isDifferentColor would return colorDifferent.
	 */
	public static boolean isDifferent(ITransactionSetRow row, String val1, String val2){
		if(row.isChange()){
			if(StringExtras.isEqualNULL(val1, val2)){
				return false;
			}else{
				return true;
			}//else
		}else{
			return false;
		}//else
	}//isDifferent(String, String)


	/**
	 * Compares with BDMath.equal rather than BigDecimal.equals.
	 */
	public static Color isDifferentColor(ITransactionSetRow row, BigDecimal val1, BigDecimal val2){
		if(row.isChange()){
			if(BDMath.equal(val1, val2)){
				return colorSame;
			}else{
				return colorDifferent;
			}//else
		}else{
			return colorSame;
		}//else

	}//isDifferentColor(BigDecimal, BigDecimal)

	public static boolean isDifferent(ITransactionSetRow row, BigDecimal val1, BigDecimal val2){
		if(row.isChange()){
			if(BDMath.equal(val1,val2)){
				return false;
			}else{
				return true;
			}//else
		}else{
			return false;
		}//else
	}//isDifferent(BigDecimal, BigDecimal)

	public static Color isDifferentColor(ITransactionSetRow row, int val1, int val2){
		if(row.isChange()){
			if(val1 == val2){
				return colorSame;
			}else{
				return colorDifferent;
			}//else
		}else{
			return colorSame;
		}//else

	}//isDifferentColor(int, int)

	public static boolean isDifferent(ITransactionSetRow row, int val1, int val2){
		if(row.isChange()){
			if(val1 == val2){
				return false;
			}else{
				return true;
			}//else
		}else{
			return false;
		}//else

	}//isDifferent(int, int)

	/**
	 * Read once from TableCellRendererCF and then cached, so a later change to the renderer's font
	 * is not picked up; the money and note fonts derive from this cached value.
	 */
	public static Font getStandardFont(){
		if(fontStandard == null){
			fontStandard = TableCellRendererCF.getFont();
		}//if
		return fontStandard;
	}//getStandardFont()

	/**
	 * Bold and two points larger, so a 12-point standard font gives a 14-point bold money font;
	 * the int sum widens to float, which selects deriveFont(int, float).
	 */
	public static Font getMoneyFont(){
		if(fontMoney == null){
			Font font = getStandardFont();
			fontMoney = font.deriveFont(Font.BOLD, font.getSize()+2);
		}//if
		return fontMoney;
	}//getMoneyFont()


	public static Font getNoteFont(){
		if(fontNote == null){
			Font font = getStandardFont();
			fontNote = font.deriveFont(Font.ITALIC, font.getSize()+2);
		}//if
		return fontNote;
	}//getNoteFont()



	public static Color getQantityNotEnoughColor(){
		return colorQantityNotEnough;
	}//getQantityNotEnoughColor()

	public static Color getQantityTooManyColor(){
		return colorQantityToMany;
	}//getQantityTooManyColor()


	public static Color getAmountNotEnoughColor(){
		return colorQantityNotEnough;
	}//getAmountNotEnoughColor()

	public static Color getAmountTooMuch(){
		return colorQantityToMany;
	}//getAmountTooMuch()



}//Util
