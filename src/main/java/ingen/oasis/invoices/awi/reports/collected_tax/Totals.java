/*
 * Running sums of invoice, material, freight and tax amounts for one tax code, accumulated through
 * add.
 */
package ingen.oasis.invoices.awi.reports.collected_tax;

import java.math.BigDecimal;

import norian.math.BDMath;

public class Totals
{
	BigDecimal bdTotalInvoice;
	BigDecimal bdTotalMaterial;
	BigDecimal bdTotalFreight;
	BigDecimal bdTotalTax;
	
	/**
	 * Leaves all four sums null, so the first add hands BDMath.add a null running total.
	 */
	public Totals() {}
	
	/**
	 * Seeds the four sums directly with the references passed in.
	 */
	public Totals(BigDecimal bdTotalInvoice, BigDecimal bdTotalMaterial, BigDecimal bdTotalFreight, BigDecimal bdTotalTax)
	{
		this.bdTotalInvoice = bdTotalInvoice;
		this.bdTotalMaterial = bdTotalMaterial;
		this.bdTotalFreight = bdTotalFreight;
		this.bdTotalTax = bdTotalTax;
	}
	
	/**
	 * Each argument is added to its matching sum through BDMath.add, and the four sums are updated
	 * independently on every call.
	 */
	public void add(BigDecimal bdTotalInvoice, BigDecimal bdTotalMaterial, BigDecimal bdTotalFreight, BigDecimal bdTotalTax)
	{
		this.bdTotalInvoice = BDMath.add(this.bdTotalInvoice, bdTotalInvoice);
		this.bdTotalMaterial = BDMath.add(this.bdTotalMaterial, bdTotalMaterial);
		this.bdTotalFreight = BDMath.add(this.bdTotalFreight, bdTotalFreight);
		this.bdTotalTax = BDMath.add(this.bdTotalTax, bdTotalTax);
	}

	/**
	 * @return the bdTotalInvoice
	 */
	public BigDecimal getTotalInvoice() {
		return bdTotalInvoice;
	}

	/**
	 * @return the bdTotalMaterial
	 */
	public BigDecimal getTotalMaterial() {
		return bdTotalMaterial;
	}

	/**
	 * @return the bdTotalFreight
	 */
	public BigDecimal getTotalFreight() {
		return bdTotalFreight;
	}

	/**
	 * @return the bdTotalTax
	 */
	public BigDecimal getTotalTax() {
		return bdTotalTax;
	}

}
