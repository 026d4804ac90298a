package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for cardslib's card with a list (no registry serves cardslib), written from this app's
 * calls: w() builds the header (a()) and the rows (c()); the card view then shows the header and
 * one d() layout per row, bound by a(row, view). A tap on a row calls that row's listener.
 */
public abstract class a_2 extends b_2 {
	private i header;
	private List<c_2> rows;

	public a_2(Context context) {
		super(context);
	}

	/** The header. */
	protected abstract i a();

	/** Sets the card up, before its rows are built. */
	protected abstract void b();

	/** The rows. */
	protected abstract List<c_2> c();

	/** Binds one row into its inflated d() layout and returns the view to show. */
	public abstract View a(c_2 row, View view);

	/** The layout of one row. */
	public abstract int d();

	/** Whether the card may be swiped away; the stand-in has no swipe. */
	public void a(boolean swipeable) {
	}

	/** Builds the card. */
	public void w() {
		this.header = a();
		b();
		this.rows = c();
	}

	@Override
	public void show(ViewGroup cardView) {
		LayoutInflater inflater = LayoutInflater.from(cardView.getContext());
		if (this.header != null) {
			View headerView = inflater.inflate(this.header.layoutRes, cardView, false);
			this.header.a(headerView);
			cardView.addView(headerView);
		}
		for (final c_2 row : this.rows) {
			View rowView = a(row, inflater.inflate(d(), cardView, false));
			rowView.setOnClickListener(view -> {
				if (row instanceof a_3 && ((a_3) row).listener != null) {
					((a_3) row).listener.a(row);
				}
			});
			cardView.addView(rowView);
		}
	}

	/** One row of the card. */
	public interface c_2 {
	}

	/** Called when a row is tapped. */
	public interface d_2 {
		void a(c_2 row);
	}

	/** A row that belongs to a card and may have a listener. */
	public static class a_3 implements c_2 {
		d_2 listener;

		/**
		 * The parent card is ignored in this stub, unlike cardslib's list object, which keeps it
		 * as the row's parent card.
		 */
		public a_3(b_2 parent) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}
}
