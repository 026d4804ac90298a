package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.Fresco;

/** The app's short name for Fresco's entry point; hands on to the served Fresco. */
public final class a_2 {
	public static final a_2 a = new a_2();

	/** A new controller builder. */
	public c_2 b() {
		return new c_2(Fresco.newDraweeControllerBuilder());
	}
}
