package com.ixnelix.panorama2flash.register.jt.ec;

import java.math.BigInteger;

/**
 * 
 * ECPoint is a point of the curve y^2 + xy = x^3 + b over ECField, in affine
 * coordinates. The point at infinity has no coordinates.
 * 
 */
class ECPoint implements ECParam63
{
	private static final char[] B = { 1, EC_B };

	char[] x = ECField.gfNew();
	char[] y = ECField.gfNew();
	boolean infinity;

	ECPoint()
	{
		infinity = true;
	}

	ECPoint(ECPoint p)
	{
		ECField.gfCopy(x, p.x);
		ECField.gfCopy(y, p.y);
		infinity = p.infinity;
	}

	/**
	 * Add q to this point.
	 */
	void add(ECPoint q)
	{
		if (q.infinity)
			return;
		if (infinity)
		{
			ECField.gfCopy(x, q.x);
			ECField.gfCopy(y, q.y);
			infinity = false;
			return;
		}
		char[] dx = ECField.gfNew(), dy = ECField.gfNew();
		ECField.gfAdd(dx, x, q.x);
		ECField.gfAdd(dy, y, q.y);
		if (dx[0] == 0)
		{
			if (dy[0] == 0)
				twice();
			else
				infinity = true;
			return;
		}
		char[] inv = ECField.gfNew(), lambda = ECField.gfNew();
		ECField.gfInvert(inv, dx);
		ECField.gfMultiply(lambda, dy, inv);
		// x3 = lambda^2 + lambda + x1 + x2
		char[] x3 = ECField.gfNew();
		ECField.gfSquare(x3, lambda);
		ECField.gfAdd(x3, x3, lambda);
		ECField.gfAdd(x3, x3, dx);
		finish(lambda, x3);
	}

	/**
	 * Double this point.
	 */
	void twice()
	{
		if (infinity)
			return;
		if (x[0] == 0)
		{
			infinity = true;
			return;
		}
		// lambda = x + y / x
		char[] inv = ECField.gfNew(), lambda = ECField.gfNew();
		ECField.gfInvert(inv, x);
		ECField.gfMultiply(lambda, y, inv);
		ECField.gfAdd(lambda, lambda, x);
		char[] x3 = ECField.gfNew();
		ECField.gfSquare(x3, lambda);
		ECField.gfAdd(x3, x3, lambda);
		finish(lambda, x3);
	}

	// y3 = lambda (x1 + x3) + x3 + y1, then x3 becomes x
	private void finish(char[] lambda, char[] x3)
	{
		char[] t = ECField.gfNew(), y3 = ECField.gfNew();
		ECField.gfAdd(t, x, x3);
		ECField.gfMultiply(y3, lambda, t);
		ECField.gfAdd(y3, y3, x3);
		ECField.gfAdd(y, y3, y);
		ECField.gfCopy(x, x3);
	}

	/**
	 * Multiply this point by k (k >= 0).
	 */
	void multiply(BigInteger k)
	{
		ECPoint base = new ECPoint(this);
		infinity = true;
		for (int i = k.bitLength() - 1; i >= 0; i--)
		{
			twice();
			if (k.testBit(i))
				add(base);
		}
	}

	/**
	 * Pack the point as x (gfPack) shifted left by one, plus the y bit.
	 */
	BigInteger pack()
	{
		if (infinity)
			throw new ArithmeticException("point at infinity");
		BigInteger k = ECField.gfPack(x).shiftLeft(1);
		if (x[0] != 0)
		{
			char[] inv = ECField.gfNew(), z = ECField.gfNew();
			ECField.gfInvert(inv, x);
			ECField.gfMultiply(z, y, inv);
			if (ECField.gfYbit(z))
				k = k.setBit(0);
		}
		return k;
	}

	/**
	 * Unpack a point packed by pack().
	 * 
	 * @throws IllegalArgumentException
	 *             when k is no point of the curve
	 */
	static ECPoint unpack(BigInteger k)
	{
		if (k.signum() < 0 || k.bitLength() > 9 * 7 + 1)
			throw new IllegalArgumentException("not a point");
		ECPoint p = new ECPoint();
		p.infinity = false;
		ECField.gfUnpack(p.x, k.shiftRight(1));
		if (p.x[0] == 0)
		{
			ECField.gfSquareRoot(p.y, EC_B);
			return p;
		}
		// z^2 + z = x + b / x^2, y = z x
		char[] t = ECField.gfNew(), inv = ECField.gfNew(), beta = ECField.gfNew(), z = ECField.gfNew();
		ECField.gfSquare(t, p.x);
		ECField.gfInvert(inv, t);
		ECField.gfMultiply(beta, B, inv);
		ECField.gfAdd(beta, beta, p.x);
		if (ECField.gfQuadSolve(z, beta))
			throw new IllegalArgumentException("not a point");
		if (ECField.gfYbit(z) != k.testBit(0))
			ECField.gfAdd(z, z, new char[] { 1, 1 });
		ECField.gfMultiply(p.y, z, p.x);
		return p;
	}
}
