package com.galdarix.uhome.usdk.base;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 2131820650;

		private string() {
		}
	}
}
