/*
 * Turns a peso amount into uppercase Spanish words for a "... PESOS NN/100 M.N." line. convert
 * walks the integer from its lowest digits up in fixed slices and prepends each slice's words
 * through show, so higher slices end up in front. pass spells any value from 0 to 99. Words build
 * up in the shared fields string and n, which convert resets on entry, so calls on one instance
 * must not overlap. currtowords splits a Double into whole pesos and two cent digits and wraps the
 * words that convert returns.
 */
package beltavel.apps.tips;

//Converts money value in digits to words
public class CurrencytoWords {
	/**
	 * Indexed by digit; used for units and for the unit word of 21 to 99.
	 */
	String[] st1 = { "", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS",
			"SIETE", "OCHO", "NUEVE" };
	String[] st2 = { "CIEN", "MIL", "CIENTOSMIL", "MILLON" };
	/**
	 * Indexed by value minus 10, covering 10 to 19.
	 */
	String[] st3 = { "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE",
			"DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE" };
	/**
	 * Indexed by tens digit minus 2, covering 20 to 90.
	 */
	String[] st4 = { "VEINTE", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA",
			"SETENTA", "OCHENTA", "NOVENTA" };
	// string holds the converted text, n is the digit group currently being processed.
	String string;
	int n;
	
	/**
	 * Each pass of n takes one slice: 1 the last two digits, 2 the hundreds digit, 3 the next two
	 * (thousands), 4 the hundred-thousands digit, 5 the millions: it writes MILLON or MILLONES and
	 * starts again from slice 1 with the count of millions, which are spelled as any number is.
	 * Example 245: pass(45) gives "CUARENTA Y CINCO", then hundreds digit 2 prepends " CIENTOS "
	 * and pass(2) prepends "DOS", giving "DOS CIENTOS CUARENTA Y CINCO".
	 */
	public String convert(int number) {
		n = 1;
		int copyn=number;
		string="";

		if (number == 0)
			string = "CERO";
		else {
			while (number != 0) {
				switch (n) {
				case 1:
					int word1 = number % 100;
					pass(word1);
					number = number / 100;
					break;

				case 2:
					int word2 = number % 10;
					if (word2 != 0) {
						show(" ");
						switch (word2) {
						case 1:
							// copyn keeps the untouched input, so last three digits of exactly 100
							// read "CIEN" while 101 to 199 read "CIENTO".
							if(copyn%1000==100)
							{
								show(st2[0]);
								
							}
							else
							{
								show(st2[0]+"TO");
							}
							break;
						case 2:
							show(st2[0] + "TOS");
							break;
						case 3:
							show(st2[0] + "TOS");
							break;
						case 4:
							show(st2[0] + "TOS");
							break;
						case 5:
							show("QUINIENTOS");
							break;
						case 6:
							show(st2[0] + "TOS");
							break;
						case 7:
							show("SETECIENTOS");
							break;
						case 8:
							show(st2[0] + "TOS");
							break;
						case 9:
							show("NOVECIENTOS");
							break;
						}
						show(" ");
						if (word2 > 1 && word2 != 5 && word2 != 7 && word2 != 9)
							pass(word2);
					}
					number = number / 10;
					break;

				case 3:
					int word3 = number % 100;
					if (word3 != 0) {
						show(" ");
						show(st2[1]);
						show(" ");
						pass(word3);
					}
					number = number / 100;
					break;

				case 4:
					int word4 = number % 10;
					if (word4 != 0) {
						show(" ");
						switch (word4) {
						case 1:
							// When the thousands slice is zero, case 3 wrote no MIL, so the hundreds
							// word takes it here; otherwise it is the plain hundreds word.
							if(copyn/1000%100==0)
							{
								show("CIEN MIL");
							}
							else
							{
								show("CIENTO");
							}
							break;
						case 2:
							if(copyn/1000%100==0)
							{
								show("DOSCIENTOS MIL");
							}
							else
							{
								show("DOSCIENTOS");
							}
							break;
						case 3:
							if(copyn/1000%100==0)
							{
								show("TRESCIENTOS MIL");
							}
							else
							{
								show("TRESCIENTOS");
							}
							break;
						case 4:
							if(copyn/1000%100==0)
							{
								show("CUATROCIENTOS MIL");
							}
							else
							{
								show("CUATROCIENTOS");
							}
							break;
						case 5:
							if(copyn/1000%100==0)
							{
								show("QUINIENTOS MIL");
							}
							else
							{
								show("QUINIENTOS");
							}
							break;
						case 6:
							if(copyn/1000%100==0)
							{
								show("SEISCIENTOS MIL");
							}
							else
							{
								show("SEISCIENTOS");
							}
							break;
						case 7:
							if(copyn/1000%100==0)
							{
								show("SETECIENTOS MIL");
							}
							else
							{
								show("SETECIENTOS");
							}
							break;
						case 8:
							if(copyn/1000%100==0)
							{
								show("OCHOCIENTOS MIL");
							}
							else
							{
								show("OCHOCIENTOS");
							}
							break;
						case 9:
							if(copyn/1000%100==0)
							{
								show("NOVECIENTOS MIL");
							}
							else
							{
								show("NOVECIENTOS");
							}
							break;
						}
						show(" ");
					}
					number = number / 10;
					break;

				case 5:
					show(" ");
					show(number == 1 ? st2[3] : st2[3] + "ES");
					show(" ");
					copyn = number;
					n = 0;
					break;
				}
				n++;
			}
		}
		return string;
	}

	public void pass(int number) {
		int q;
		int word = 0;
		if (number < 10)
			show(st1[number]);
		if (number > 9 && number < 20)
			show(st3[number - 10]);
		// For 21 to 29 the unit word is prepended with "VEINTI", so 23 gives "TRES" and then
		// "VEINTITRES". From 30 up the result is tens, " Y ", then unit, so 45 gives "CUARENTA Y
		// CINCO".
		if (number > 19) {
			word = number % 10;

			if (word == 0) {
				q = number / 10;
				show(st4[q - 2]);
			} else {
				q = number / 10;
				show(st1[word]);
				if(number >29)
				{
				show(" Y ");
				show(st4[q - 2]);
				}
				else
				{
					show("VEINTI");
				}
			}
		}
		
	}

	/**
	 * Prepends s rather than appending it; convert depends on this to emit words from right to
	 * left.
	 */
	public void show(String s) {
		String t;
		t = string;
		string = s;
		string = string + t;
	}
	public String currtowords(Double myd)
	{
		String aux1;
		// %.2f rounds to two decimals in the default locale, which may use a comma, so commas
		// become dots before the split.
		String temp1=String.format("%.2f", myd);	
		temp1=temp1.replace(',', '.');
		String result2;
		if(myd< 0)
		{
			// Drops the leading minus so convert only gets a non-negative peso count; the sign
			// comes back as the "MENOS" prefix.
			temp1=temp1.substring(1, temp1.length());
		}
		String[] parts = temp1.split("\\.");
		// Integer.parseInt throws NumberFormatException when the whole part is beyond int range.
		int pesos=Integer.parseInt(parts[0]);
		if(pesos == 1 || pesos== -1)
		{
			aux1 = " PESO";
		}
		else
		{
			aux1 = " PESOS";
		}
		result2 = convert(pesos)+aux1;
		if(myd< 0)
		{
			result2 = "MENOS "+result2;
		}
		// Example: 1234.5 formats to "1234.50", giving pesos 1234 and cents "50", so the result
		// ends "PESOS 50/100 M.N.".
		result2 = result2+" "+parts[1]+"/100 M.N.";
		return result2;
	}
}
