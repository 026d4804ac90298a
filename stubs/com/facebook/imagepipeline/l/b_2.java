package com.facebook.imagepipeline.l;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/** The app's short name for Fresco's image request builder; hands on to the served Fresco. */
public final class b_2 {
	private final ImageRequestBuilder builder;

	private b_2(ImageRequestBuilder builder) {
		this.builder = builder;
	}

	public static b_2 a(int resourceId) {
		return new b_2(ImageRequestBuilder.newBuilderWithResourceId(resourceId));
	}

	public static b_2 a(Uri uri) {
		return new b_2(ImageRequestBuilder.newBuilderWithSource(uri));
	}

	public ImageRequest a() {
		return this.builder.build();
	}
}
