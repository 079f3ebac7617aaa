package com.galdarix.uhome.uplus.rust.channels;

public final class R {

  private R() {}
}
