package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/** The app's short name for Fresco's controller builder; hands on to the served Fresco. */
public final class c_2 {
	private final PipelineDraweeControllerBuilder builder;

	c_2(PipelineDraweeControllerBuilder builder) {
		this.builder = builder;
	}

	public c_2 a(ImageRequest imageRequest) {
		this.builder.setImageRequest(imageRequest);
		return this;
	}

	public c_2 a(Uri uri) {
		this.builder.setUri(uri);
		return this;
	}

	public c_2 a(boolean autoPlayAnimations) {
		this.builder.setAutoPlayAnimations(autoPlayAnimations);
		return this;
	}

	public c_2 a(DraweeController oldController) {
		this.builder.setOldController(oldController);
		return this;
	}

	public DraweeController c() {
		return this.builder.build();
	}
}
