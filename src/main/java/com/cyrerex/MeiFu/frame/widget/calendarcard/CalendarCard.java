/*
 * Draws one month as a grid of checkable day cells and colors each day by its menstrual period
 * data. init inflates the grid once and fills the shared cells list. notifyChanges then runs
 * updateCells, which hides padding cells outside the month, binds a CardGridItem to each day,
 * stores that day list in CalendarCardPager.CELL_ARRAYS under postion and hands it to
 * setUpNormalDayCellData. That method looks up each day's period, marks today and the checked
 * date, then calls setUpNormalDayView to apply labels, colors and backgrounds. postion,
 * dateDisplay and any renderer must be set before notifyChanges.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.partHomePage.MenstruationPeriod;
import com.cyrerex.MeiFu.frame.utils.MenstrualUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;

// R.layout.card_view
@EView
public class CalendarCard extends RelativeLayout {

	private LinearLayout cardGrid;

	/**
	 * These are the two optional last rows; updateCells shows or hides them to fit the month, and
	 * cardHeight records the resulting row count of 5, 6 or 7.
	 */
	private View row6;
	private View row7;
	private int cardHeight;

	/**
	 * This is read only inside init, so setting it after construction changes no existing cell.
	 */
	private int itemLayout = R.layout.card_item_simple;

	private OnItemRender mOnItemRender;

	private OnItemRender mOnItemRenderDefault;

	/**
	 * updateCells only works on clones of this, so the caller's instance is not moved; when it is
	 * null, the current month is shown.
	 */
	private Calendar dateDisplay;

	private OnCellItemClick mOnCellItemClick;

	/**
	 * Holds every cell in row-major order, filled once by init; updateCells addresses the cells
	 * through one running counter into this list.
	 */
	private ArrayList<CheckableLayout> cells = new ArrayList<CheckableLayout>();

	private String initialCheckedDate;

	/**
	 * This is the key for this card's day list in CalendarCardPager.CELL_ARRAYS, so it must be set
	 * before notifyChanges.
	 */
	private int postion;

	private CheckableLayout checkeditem;

	/**
	 * setUpNormalDayView indexes this array by the period id, so that id must lie in 0 to 4.
	 */
	private int[] textColor = new int[] { R.color.ilike_text_lighter_gray,
			R.color.ilike_white, R.color.ilike_menstrual_yellow,
			R.color.ilike_menstrual_green, R.color.ilike_menstrual_blue };

	private Context context;

	public CalendarCard(Context context) {
		super(context);
		init(context);
		this.context = context;
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.context = context;
	}

	public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		this.context = context;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public void init(final Context ctx) {
		// In the layout editor preview nothing is inflated, so cells stays empty.
		if (!this.isInEditMode()) {
			this.context = ctx;
			// The layout is inflated without a parent and attached later through addView.
			View layout = LayoutInflater.from(ctx).inflate(R.layout.card_view,
					null, false);
			if (dateDisplay == null) {
				dateDisplay = Calendar.getInstance();
			}
			cardGrid = (LinearLayout) layout.findViewById(R.id.cardGrid);
			LayoutInflater la = LayoutInflater.from(ctx);
			for (int y = 0; y < cardGrid.getChildCount(); y++) {
				LinearLayout row = (LinearLayout) cardGrid.getChildAt(y);
				for (int x = 0; x < row.getChildCount(); x++) {
					CheckableLayout cell = (CheckableLayout) row.getChildAt(x);
					cell.setOnClickListener(new OnClickListener() {

						// Every cell is unchecked first, so only the tapped one stays checked; the
						// cell's CardGridItem tag is then forwarded to the listener.
						public void onClick(View v) {
							for (CheckableLayout cell : cells) {
								cell.setChecked(false);
							}
							((CheckableLayout) v).setChecked(true);
							checkeditem = (CheckableLayout) v;
							if (getOnCellItemClick() != null) {
								getOnCellItemClick().onCellClick(
										v,
										(CardGridItem) v
												.getTag());
							}
						}
					});
					// Each cell gets one copy of itemLayout as child 0, which the default renderer
					// searches for cell_text.
					View cellContent = la.inflate(itemLayout, cell, false);
					cell.addView(cellContent);
					cells.add(cell);
				}
			}
			this.addView(layout);
			row6 = layout.findViewById(R.id.row6);
			row7 = layout.findViewById(R.id.row7);
			mOnItemRenderDefault = new OnItemRender() {
				public void onRender(CheckableLayout v,
						CardGridItem item) {
					TextView text = (TextView) v.getChildAt(0).findViewById(
							R.id.cell_text);
					text.setText(item.getDayOfMonth().toString());
				}
			};

		}
	}

	/**
	 * Counts the blank cells before day 1, with Sunday as the first column: Sunday (1) gives 0 and
	 * Wednesday (4) gives 3.
	 */
	private int getDaySpacing(int dayOfWeek) {
		return (1 == dayOfWeek) ? 0 : dayOfWeek - 1;
	}

	/**
	 * Counts the blank cells after the last day: Saturday (7) gives 0 and Thursday (5) gives 2.
	 */
	private int getDaySpacingEnd(int dayOfWeek) {
		return 7 - dayOfWeek;
	}

	private void updateCells(String initialCheckedDate) {
		Calendar cal;
		Integer counter = 0;

		if (dateDisplay != null) {
			cal = (Calendar) dateDisplay.clone();
		} else {
			cal = Calendar.getInstance();
		}

		cal.set(Calendar.DAY_OF_MONTH, 1);

		int daySpacing = getDaySpacing(cal.get(Calendar.DAY_OF_WEEK));

		if (daySpacing > 0) {

			Calendar prevMonth = (Calendar) cal.clone();

			prevMonth.add(Calendar.MONTH, -1);
			// Padding starts on the previous month's last days: a 31-day month with 3 padding
			// cells starts at 31 - 3 + 1 = 29, then continues with 30 and 31.
			prevMonth.set(
					Calendar.DAY_OF_MONTH,
					prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
							- daySpacing + 1);

			for (int i = 0; i < daySpacing; i++) {

				setUpStartDayCellData(prevMonth, counter);

				counter += 1;

			}

		}

		int firstDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		int lastDay = cal.get(Calendar.DAY_OF_MONTH);

		lastDay += 1; // This is +1 as Calendar.DAY_OF_MONTH starts at 1 and
						// not 0!

		List<CheckableLayout> c = new ArrayList<CheckableLayout>();

		for (int i = firstDay; i < lastDay; i++) {

			initNormalCells(cal, i, counter, c);

			counter += 1;

		}

		// c is registered before the data task starts, so that task can tell whether a later fill
		// for the same position has replaced it.
		CalendarCardPager.CELL_ARRAYS.put(postion, c);
		setUpNormalDayCellData(cal, firstDay, lastDay, initialCheckedDate, c);

		// cal is reassigned to a fresh clone, so the calendar passed to setUpNormalDayCellData is
		// not changed by the steps below.
		if (dateDisplay != null) {
			cal = (Calendar) dateDisplay.clone();
		} else {
			cal = Calendar.getInstance();
		}
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

		daySpacing = getDaySpacingEnd(cal.get(Calendar.DAY_OF_WEEK));

		if (daySpacing > 0) {

			for (int i = 0; i < daySpacing; i++) {
				setUpEndDayCellData(i, counter);
				counter += 1;

			}
		}
		if (counter < cells.size()) {

			for (int i = counter; i < cells.size(); i++) {

				cells.get(i).setVisibility(View.INVISIBLE);
			}

		}

		// Whole spare rows decide the height. For example, 14 unused cells give 14 / 7 = 2, so
		// both optional rows are hidden and cardHeight is 5; 7 to 13 unused cells hide only row7.
		if ((cells.size() - counter) / 7 == 1) {
			row6.setVisibility(View.VISIBLE);
			row7.setVisibility(View.GONE);
			cardHeight = 6;
		} else if ((cells.size() - counter) / 7 == 2) {

			row6.setVisibility(View.GONE);
			row7.setVisibility(View.GONE);
			cardHeight = 5;
		} else {

			row6.setVisibility(View.VISIBLE);
			row7.setVisibility(View.VISIBLE);
			cardHeight = 7;
		}

	}

	/**
	 * Binds day i to cells[counter] and resets the cell: enabled, visible, unchecked, gray text
	 * and no today label. Setting day i - 1 and adding one to a clone yields day i; for i = 1 the
	 * lenient Calendar reads day 0 as the previous month's last day, so the add lands on day 1.
	 */
	void initNormalCells(Calendar cal, int i, int counter,
			List<CheckableLayout> c) {
		cal.set(Calendar.DAY_OF_MONTH, i - 1);
		Calendar date = (Calendar) cal.clone();
		date.add(Calendar.DAY_OF_MONTH, +1);

		CheckableLayout cell = cells.get(counter);

		CardGridItem item = new CardGridItem(i);

		item.setEnabled(true).setDate(date);

		cell.setTag(item);

		((mOnItemRender != null) ? mOnItemRender : mOnItemRenderDefault)
				.onRender(cell, (CardGridItem) cell.getTag());

		cell.setEnabled(true);
		cell.setVisibility(View.VISIBLE);

		TextView textToday = (TextView) cell.findViewById(R.id.today_text);

		textToday.setText("");

		cell.setChecked(false);

		TextView textDate = ((TextView) cell.findViewById(R.id.cell_text));

		textDate.setTextColor(context.getResources().getColor(
				R.color.ilike_text_lighter_gray));
		textDate.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));

		// c holds the month's days in order, with index 0 as day 1; setUpNormalDayCellData pairs
		// its period list with c by that index.
		c.add(cell);
	}

	/**
	 * CalendarCard_ runs this on a background executor, one day_data task at a time.
	 */
	@Background(serial = "day_data")
	void setUpNormalDayCellData(Calendar cal, int firstDay, int lastDay,
			String initialCheckedDate, List<CheckableLayout> c) {
		List<MenstruationPeriod> period_list = new ArrayList<MenstruationPeriod>();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		for (int i = firstDay; i < lastDay; i++) {
			cal.set(Calendar.DAY_OF_MONTH, i - 1);
			Calendar date = (Calendar) cal.clone();
			date.add(Calendar.DAY_OF_MONTH, +1);
			String d1 = df.format(date.getTime());
			MenstruationPeriod period = MenstrualUtil.getUserPeriod(context, d1);
			period_list.add(period);
		}

		// A newer fill for this position has replaced c; its own task will apply the data.
		if (CalendarCardPager.CELL_ARRAYS.get(postion) != c) {
			return;
		}

		for (int i = 0; i < period_list.size(); i++) {
			CardGridItem item = (CardGridItem) c.get(i).getTag();

			item.setPeriodInfo(period_list.get(i));

			String dateString = df.format(item.getDate().getTime());
			if (dateString.equals(SingleDayUtil.getDate(0))) {
				item.setToday(true);
			} else {
				item.setToday(false);
			}
			// When initialCheckedDate is null, every day is left unchecked.
			if (initialCheckedDate != null
					&& dateString.equals(initialCheckedDate)) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}
		}

		setUpNormalDayView();
	}

	@UiThread
	void setUpNormalDayView() {
		// The list is read back from CELL_ARRAYS by postion rather than passed in, so it holds
		// whichever fill is registered when this runs.
		for (CheckableLayout l : CalendarCardPager.CELL_ARRAYS.get(postion)) {
			if (l != null) {
				l.setEnabled(true);
				l.setVisibility(View.VISIBLE);

				CardGridItem item = (CardGridItem) l.getTag();
				int type = item.getPeriodInfo().getId();
				TextView textToday = (TextView) l.findViewById(R.id.today_text);

				if (item.isToday()) {
					textToday.setText(context
							.getString(R.string.date_trans_today));
				} else {
					textToday.setText("");
				}

				if (item.isChecked()) {
					l.setChecked(true);
					checkeditem = l;
				} else {
					l.setChecked(false);
				}

				TextView textDate = ((TextView) l.findViewById(R.id.cell_text));

				textDate.setTextColor(context.getResources().getColor(
						textColor[type]));

				// A period id of 1 gets a red background, with a separate drawable when the period
				// is predicted; any other id gets a transparent background.
				if (type == 1 && !item.getPeriodInfo().isPredict()) {
					textDate.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.bg_red_calendar_day));
				} else if (type == 1 && item.getPeriodInfo().isPredict()) {
					textDate.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.bg_red_calendar_day_predict));
				} else {
					textDate.setBackgroundColor(context.getResources()
							.getColor(R.color.transparent));
				}
			}

		}
	}

	/**
	 * Binds a hidden, disabled cell for a previous-month day, then moves prevMonth forward one day
	 * for the next padding cell.
	 */
	void setUpStartDayCellData(Calendar prevMonth, int counter) {
		CheckableLayout cell = cells.get(counter);

		cell.setTag(new CardGridItem(prevMonth.get(Calendar.DAY_OF_MONTH))
				.setEnabled(false));
		cell.setEnabled(false);
		((mOnItemRender != null) ? mOnItemRender : mOnItemRenderDefault)
				.onRender(cell, (CardGridItem) cell.getTag());

		prevMonth.add(Calendar.DAY_OF_MONTH, +1);

		setUpStartDayView(cell);
	}

	void setUpStartDayView(CheckableLayout cell) {
		cell.setVisibility(View.INVISIBLE);
	}

	void setUpEndDayCellData(int i, int counter) {
		CheckableLayout cell = cells.get(counter);

		// i is the zero-based padding index, so the trailing cells are labeled 1, 2 and onward,
		// like the next month's first days.
		cell.setTag(new CardGridItem(i + 1).setEnabled(false));
		cell.setEnabled(false);
		((mOnItemRender != null) ? mOnItemRender : mOnItemRenderDefault)
				.onRender(cell, (CardGridItem) cell.getTag());

		setUpEndDayView(cell);
	}

	void setUpEndDayView(CheckableLayout cell) {
		cell.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When the size changes, each cell's height becomes a seventh of the card width, so a
		// width of 700 px gives 100 px cells.
		if (changed) {

			int width = r - l;
			if (cells.size() > 0) {
				int height = width / 7;
				for (CheckableLayout cell : cells) {
					cell.getLayoutParams().height = (height);
				}
			}
		}
	}

	public int getItemLayout() {
		return itemLayout;
	}

	public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}

	public OnItemRender getOnItemRender() {
		return mOnItemRender;
	}

	public void setOnItemRender(OnItemRender onItemRender) {
		this.mOnItemRender = onItemRender;
	}

	public Calendar getDateDisplay() {
		return dateDisplay;
	}

	public void setDateDisplay(Calendar calendar) {
		this.dateDisplay = calendar;
	}

	public OnCellItemClick getOnCellItemClick() {
		return mOnCellItemClick;
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		this.mOnCellItemClick = onCellItemClick;
	}

	/**
	 * Rebuilds the whole card for dateDisplay; initialCheckedDate is compared as a yyyy-MM-dd
	 * string.
	 */
	public void notifyChanges(String initialCheckedDate) {
		updateCells(initialCheckedDate);
	}

	public void clearCheckedState() {
		if (checkeditem != null)
			checkeditem.setChecked(false);
	}

	/**
	 * Returns the row count set by the last updateCells, or 0 before the first one.
	 */
	public int getCardHeight() {
		return cardHeight;
	}

	public String getInitialCheckedDate() {
		return initialCheckedDate;
	}

	public void setInitialCheckedDate(String initialCheckedDate) {
		this.initialCheckedDate = initialCheckedDate;
	}

}
