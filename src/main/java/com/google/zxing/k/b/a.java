package com.google.zxing.k.b;

/**
 * Declaration order does not match the bit values, so use f(), not ordinal().
 */
public enum a {

  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  private final int h;

  a(int bits) {
    this.h = bits;
  }

  /**
   * @return the bits representation of this level. (L=01,M=00,Q=11,H=10)
   */
  public int f() {
    return h;
  }
}
