/*
 * Does arithmetic in a field built as polynomials of degree below 7 whose coefficients are 9-bit
 * values, reduced by x^7 = x + 1. Each element is a char array: index 0 holds the number of units
 * in use, and index i holds the coefficient of x^(i-1). The static block builds exponent and
 * logarithm tables, so coefficient products become table lookups with exponents taken modulo 511.
 * Arrays come from gfNew with room for 16 units, enough for an unreduced square of 13 units. Every
 * operation keeps the top unit nonzero so that length and equality checks stay valid.
 */
package com.ixnelix.panorama2flash.register.jt.ec;

import java.math.BigInteger;
import java.util.Random;

/**
 * 
 * ECField is the Gallios Field operation class, assuming irreducible-t-trinomial.
 * 
 */
public class ECField implements ECParam63
{
    private static final int BITS_PER_LUNIT = 16;
    private static final int GF_POINT_UNITS = 16;

    private static final int BASE = 512;
    /**
     * A log value of TOGGLE (511) marks a zero coefficient, because zero has no logarithm.
     */
    static final char TOGGLE = (char) (BASE - 1);

    private static final char[] expt = new char[BASE];
    private static final char[] logt = new char[BASE];
    private static final char[] nzt = { 1, 0x0800 };

    static
    {
	int root = 529;
	expt[0] = 1;
	for (int i = 1; i < BASE; i++)
	{
	    int j = expt[i - 1] << 1;
	    if ((j & BASE) != 0)
		j ^= root;
	    expt[i] = (char) j;
	}
	for (int i = 0; i < (BASE) - 1; i++)
	    logt[expt[i]] = (char) i;
	logt[0] = TOGGLE;
    }

    static char[] gfNew()
    {
	return new char[GF_POINT_UNITS];
    }

    static char[] gfNew(char[] q)
    {
	char[] p = new char[GF_POINT_UNITS];
	// Copies only the units in use, so q must hold a valid length in q[0].
	System.arraycopy(q, 0, p, 0, q[0] + 1);
	return p;
    }

    static boolean gfEqual(char[] p, char[] q)
    {
	// Compares the length word and the used units only, so arrays with different unused tails can
	// still be equal.
	int n = (int)p[0] + 1;
	for (int i = 0; i < n; i++)
	    if (p[i] != q[i])
		return false;
	return true;
    }

    static void gfClear(char[] p)
    {
	for (int i = 0; i < p.length; i++)
	    p[i] = 0;
    }

    static void gfCopy(char[] p, char[] q)
    {
	System.arraycopy(q, 0, p, 0, q[0] + 1);
    }

    static void gfAdd(char[] p, char[] q, char[] r)
    {
	int i;
	if (q[0] > r[0])
	{
	    for (i = 1; i <= r[0]; i++)
		p[i] = (char)(q[i] ^ r[i]);
	    System.arraycopy(q, i, p, i, q[0] - r[0]);
	    p[0] = q[0];
	}
	else if (q[0] < r[0])
	{
	    for (i = 1; i <= q[0]; i++)
		p[i] = (char)(q[i] ^ r[i]);
	    System.arraycopy(r, i, p, i, r[0] - q[0]);
	    p[0] = r[0];
	}
	else
	{
	    // With equal lengths, this scans down past top units that cancel to zero. For example, {2,
	    // 5, 7} plus {2, 3, 7} gives {1, 6}.
	    for (i = q[0]; i > 0 && (q[i] ^ r[i]) == 0; i--);
	    p[0] = (char) i;
	    for (; i > 0; i--)
		p[i] = (char)(q[i] ^ r[i]);
	}
    }

    private static void gfReduce(char[] p)
    {
	int i;
	// Folds each unit above index 7, the term x^(i-1), into indexes i-7 and i-6, since x^7 = x +
	// 1. Going from the top down lets folded values be folded again.
	for (i = (int)p[0]; i > 7; i--)
	{
		p[i - 7] ^= p[i];
	    p[i + 1 - 7] ^= p[i];
	    p[i] = 0;
	}
	if (p[0] > 7)
	{
	    p[0] = 7;
	    while (p[0] != 0 && p[p[0]] == 0)
		p[0]--;
	}
    }

	static void gfMultiply(char[] r, char[] p, char[] q)
	{
		char[] lg = new char[9];
		int log_pi, log_qj, x;
		// r is cleared before p and q are read, so the destination must be a separate array.
		if (r == p || r == q)
			throw new IllegalArgumentException("destination cannot overlap source");

		if (p[0] != 0 && q[0] != 0)
		{
			for (int j = q[0]; j != 0; j--)
				lg[j] = logt[q[j]];

			gfClear(r);

			for (int i = p[0]; i != 0; i--)
			{
				log_pi = logt[p[i]];
				if (log_pi != BASE - 1)
				{
					for (int j = q[0]; j != 0; j--)
					{
						if ((log_qj = lg[j]) != BASE - 1) {
							// Multiplies one coefficient pair by adding logs modulo 511. The unit
							// for x^(i-1)·x^(j-1) sits at index i+j-1, so lengths 3 and 2 give 4
							// units before reduction.
							r[i + j - 1] ^= expt[(x = log_pi + log_qj) >= BASE - 1 ? x - (BASE - 1) : x];
						}
					}
				}
			}

			r[0] = (char) (p[0] + q[0] - 1);
			gfReduce(r);
		}
		else
			r[0] = 0;

		log_qj = log_pi = x = 0;
		gfClear(lg);

	}

    /**
     * In characteristic 2 the cross terms of a square cancel, so each coefficient is squared into
     * index 2i-1 and the even indexes are zeroed. Working from the top index down makes p == r
     * allowed.
     */
    static void gfSquare(char[] r, char[] p)
    {
		int x;
		if (p[0] != 0)
		{
			int i = p[0];
			if ((x = logt[p[i]]) != BASE - 1) // p[i] != 0
				r[2 * i - 1] = expt[(x += x) >= BASE - 1 ? x - (BASE - 1) : x];
			else
				r[2 * i - 1] = 0;
			for (i = p[0] - 1; i != 0; i--)
			{
				r[2 * i] = 0;
				if ((x = logt[p[i]]) != BASE - 1) // p[i] != 0
					r[2 * i - 1] = expt[(x += x) >= BASE - 1 ? x - (BASE - 1) : x];
				else
					r[2 * i - 1] = 0;
			}
			r[0] = (char) (2 * p[0] - 1);
			gfReduce(r);
		}
		else
			r[0] = 0;

    }

    private static void Assert(boolean cond)
    {
		if (!cond)
			throw new RuntimeException("Assertion failed");
    }

    /**
     * Divides every coefficient by the scalar b by subtracting its log; adding 511 first keeps the
     * exponent from going negative.
     */
    static void gfSmallDiv(char[] p, char b)
    {
		int x, lb = logt[b];
		Assert(b != 0);
		for (int i = p[0]; i > 0; i--)
		{
			if ((x = logt[p[i]]) != BASE - 1)
				p[i] = expt[(x += BASE - 1 - lb) >= BASE - 1 ? x - (BASE - 1) : x];
		}
    }

    private static void gfAddMul(char[] a, int alpha, int j, char[] b)
    {
	// Computes a += alpha·x^j·b. It extends a with zero units up to the needed length and trims it
	// back afterwards.
	int la = logt[alpha], i, x, a0 = a[0];
	i = b[0];
	x = j + i;
	while (a0 < x)
	    a[++a0] = 0;
	for (; i > 0; i--)
	{
	    if ((x = logt[b[i]]) != BASE - 1)
	    { // b[i] != 0
		a[j + i] ^= expt[(x += la) >= BASE - 1 ? x - (BASE - 1) : x];
	    }
	}
	while (a0 > 0 && a[a0] == 0)
	    a0--;
	a[0] = (char) a0;
    }

    /**
     * Runs the extended Euclidean algorithm against x^7 + x + 1. It returns true only when a is
     * zero and has no inverse; it returns false once r holds the inverse.
     */
    static boolean gfInvert(char[] r, char[] a)
    {
		if (r == a)
			throw new IllegalArgumentException("source and destination overlap");

		if (a[0] == 0)
			return true;

		char[] b = r, c = gfNew(), f = gfNew(a), g = gfNew(), t;
		int j, x, alpha;
		b[0] = 1;
		b[1] = 1;
		g[0] = 8;
		g[1] = 1;
		g[2] = 1;
		g[8] = 1;

		try
		{
			while (true)
			{
				// When f is a nonzero constant, b times a equals that constant, so dividing b by
				// it gives the inverse. If swaps left b on another array, the result is copied
				// into r.
				if (f[0] == 1)
				{
					Assert(f[1] > 0);
					gfSmallDiv(b, f[1]);
					if (b != r)
					{
						c = b;
						gfCopy(r, b);
					}
					return false;
				}

				// Keeps f as the polynomial of higher or equal degree, swapping the matching
				// cofactors with it.
				if (f[0] < g[0])
				{
					t = f;
					f = g;
					g = t;
					t = b;
					b = c;
					c = t;
				}

				j = (int) f[0] - (int) g[0];
				// alpha is the ratio of the leading coefficients. Adding alpha·x^j·g cancels the
				// top unit of f, so each round lowers its degree.
				x = logt[f[f[0]]] - logt[g[g[0]]] + (BASE - 1);
				alpha = expt[x >= BASE - 1 ? x - (BASE - 1) : x];
				gfAddMul(f, alpha, j, g);
				gfAddMul(b, alpha, j, c);
			}
		}
		finally
		{
			// The work arrays are zeroed whether the method returns or throws.
			gfClear(c);
			gfClear(f);
			gfClear(g);
			alpha = j = x = 0;
		}
	}

    static void gfSquareRoot(char[] p, char b)
    {
		// Only the low 9 bits of b are used; zero gives the zero element.
		b &= BASE - 1;
		char[] q;
		if (b != 0)
		{
			char[] t = { 1, b };
			q = t;
		}
		else
			q = new char[1];
		gfCopy(p, q);

		// The loop runs 31 times, so 62 squarings raise p to 2^62. Squaring that once more gives
		// p^(2^63) = p, so the result is the square root of b.
		for (int i = 62; i > 1; i -= 2)
		{
			gfSquare(p, p);
			gfSquare(p, p);
		}

    }

    static boolean gfTrace(char[] p)
    {
		if (p[0] != 0)
		{
			// Returns the parity of the bits that mask 0x21 selects in the lowest unit; the zero
			// element gives false.
			int w = (int)p[1] & 0x21;
			w ^= w >> 8;
			w ^= w >> 4;
			w ^= w >> 2;
			w ^= w >> 1;
			if ((w & 0x01) != 0)
				return true;
			return false;
		}

		return false;
    }

    static boolean gfQuadSolve(char[] p, char[] beta)
    {
		Assert(p != beta);

		// Returns true without touching p when beta's trace bit is set. Otherwise it returns false
		// with p set by the loop.
		if (gfTrace(beta))
			return true;

		gfCopy(p, beta);
		// Starting from beta, 31 rounds of p = p^4 + beta build the sum of beta^(4^k) for k from 0
		// to 31.
		for (int i = 0; i < 31; i++)
		{
			gfSquare(p, p);
			gfSquare(p, p);
			gfAdd(p, p, beta);
		}
		return false;
    }

    static boolean gfYbit(char[] p)
    {
		// Reports the lowest bit of the constant coefficient; zero gives false.
		if (p[0] != 0 && (p[1] & 0x0001) != 0)
			return true;
		return false;
    }

    static BigInteger gfPack(char[] p)
    {
		BigInteger k = BigInteger.valueOf(0L);
		for (int i = p[0]; i > 0; i--)
		{ // reverse order
			// Puts 9 bits per unit, highest unit first. For example, {2, 3, 1} packs to 1·512 + 3
			// = 515.
			k = k.shiftLeft(9).add(BigInteger.valueOf(p[i]));
		}
		return k;
    }

    static void gfUnpack(char[] p, BigInteger x)
    {
		char n = 0;
		// Splits x into 9-bit units, lowest first. x must be non-negative, and zero gives a length
		// of 0.
		while (x.signum() != 0)
		{
			p[n + 1] = (char)(x.intValue() & (BASE - 1));
			x = x.shiftRight(9);
			n++;
		}
		p[0] = n;
    }

    static String toString(char[] p)
    {
		boolean bNeedsPlus = false;
		StringBuffer buf = new StringBuffer();
		for (int i = p[0]; i > 0; i--)
		{
			if (p[i] != 0)
			{
				if (bNeedsPlus)
					buf.append(" + ");
				buf.append(Integer.toHexString(p[i]));
				// Prints each nonzero coefficient in hex with its power, x^(i-1), and prints "0"
				// when every coefficient is zero.
				if (i > 2)
				{
					buf.append("x^");
					buf.append(i - 1);
				}
				else if (i == 2)
					buf.append('x');
				bNeedsPlus = true;
			}
		}
		if (!bNeedsPlus)
			return "0";
		return buf.toString();
    }

    static void gfRandom(char[] p, Random rand)
    {
		// Fills 7 random 9-bit units, then trims zero top units so the length stays normalized.
		p[0] = 7;
		for (int i = 1; i <= 7; i++)
			p[i] = (char)(rand.nextInt() & (BASE - 1));
		while (p[0] != 0 && p[p[0]] == 0)
			p[0]--;
    }

}
