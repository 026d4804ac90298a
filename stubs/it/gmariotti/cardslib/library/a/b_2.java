package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for cardslib's card (no registry serves cardslib), written from this app's calls: a card
 * knows its context and fills the card view it is shown in.
 */
public abstract class b_2 {
	protected final Context v;

	public b_2(Context context) {
		this.v = context;
	}

	/** Puts the card's views into the card view, which is empty. */
	public abstract void show(ViewGroup cardView);
}
