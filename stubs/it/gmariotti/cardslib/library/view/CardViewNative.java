package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

/**
 * Stand-in for cardslib's card view (no registry serves cardslib): a vertical layout that shows one
 * card, the header above its rows.
 */
public class CardViewNative extends LinearLayout {
	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return this.card;
	}

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		card.show(this);
	}

	/** Replaces the card that is shown. */
	public void a(b_2 card) {
		setCard(card);
	}
}
