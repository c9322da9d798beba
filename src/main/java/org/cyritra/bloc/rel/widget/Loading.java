package org.cyritra.bloc.rel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyritra.bloc.rel.utils.ZDimen;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * Row of four dot indicators. A background thread highlights one dot at a time, moving every 500
 * ms, until the view is hidden or detached; attaching it again starts the thread again.
 */
public class Loading extends LinearLayout {
	private Context mContext;

	private ImageView[] indicators;
	private TextView titleText;

	/** 是否停止 **/
	private volatile boolean stopped = false;
	private Runnable animation;
	private Thread animator;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so drawable
	 * changes run there. msg.what is the index of the lit dot; every other dot gets the dim
	 * drawable.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int current = msg.what;
			for (int i = 0; i < indicators.length; i++) {
				if (i == current) {
					indicators[i].setBackgroundResource(JResUtil
							.instance(mContext).ID(R.drawable.bloc_img_rel_dian_03));
				} else {
					indicators[i].setBackgroundResource(JResUtil
							.instance(mContext).ID(R.drawable.bloc_img_rel_dian_05));
				}
			}
		};
	};

	public Loading(Context context) {
		this(context, null);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private int dipToPx(int dip) {
		return ZDimen.dip2px(mContext, dip);
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		indicators = new ImageView[4];
		indicators[0] = new ImageView(mContext);
		indicators[1] = new ImageView(mContext);
		indicators[2] = new ImageView(mContext);
		indicators[3] = new ImageView(mContext);
		LinearLayout indicatorRow = new LinearLayout(mContext);
		indicatorRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params;
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(JResUtil.instance(mContext).ID(R.drawable.bloc_img_rel_dian_05));
			indicators[i].setPadding(dipToPx(3), dipToPx(3), dipToPx(3),
					dipToPx(3));
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first dot has no left margin, so the 5 dp gap only falls between dots.
			if (i != 0) {
				params.leftMargin = dipToPx(5);
			}
			indicatorRow.addView(indicators[i], params);
		}

		addView(indicatorRow);
		titleText = new TextView(mContext);

		// 动画线程
		animation = new Runnable() {
			public void run() {
				int current = 0;
				// Only attaching clears stopped, so once the loop ends, making the view visible
				// again does not restart it.
				while (!stopped && getVisibility() == View.VISIBLE) {
					Loading.this.mHandler.sendEmptyMessage(current);
					// Index cycles 0→1→2→3→0, one step per indicator.
					if (current == 3) {
						current = 0;
					} else {
						current = current + 1;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		animator = new Thread(animation);
		animator.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		stopped = false;
		if (!animator.isAlive()) {
			animator = new Thread(animation);
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopped = true;
	}

	public void setTextColor(int color) {
		titleText.setTextColor(color);
	}

	/**
	 * GONE or INVISIBLE ends the animation thread until the view is attached again; VISIBLE does
	 * not start a new one.
	 */
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		switch (visibility) {
		case View.GONE:
		case View.INVISIBLE:
			stopped = true;
			break;
		}
	}
}
