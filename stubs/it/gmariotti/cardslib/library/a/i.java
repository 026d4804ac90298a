package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for cardslib's card header (no registry serves cardslib): a layout, and a title that
 * a(View) binds into it.
 */
public class i {
	protected final Context context;
	public final int layoutRes;
	/**
	 * Nothing ever shows this title here, because a(View) has an empty body; cardslib's header
	 * writes its title into the header layout.
	 */
	public String A;

	public i(Context context, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
	}

	/** Binds the header's data into its inflated layout. */
	public void a(View view) {
	}
}
