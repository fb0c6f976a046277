/*
 * Creates one CalendarCard per page, where page monthOffset shows the current month and each step
 * away from it shifts the shown month by one. Before a card is filled and added to the ViewPager,
 * it gets its position, the initial checked date and the adapter's default click handler.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.Calendar;

public class CardPagerAdapter extends PagerAdapter {

	private Context mContext;
	private OnCellItemClick defaultOnCellItemClick;
	private String initialDate;
	private int monthOffset;

	public CardPagerAdapter(Context ctx, int monthOffset, String initDate) {
		mContext = ctx;
		this.monthOffset = monthOffset;
		this.initialDate = initDate;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		Calendar cal = Calendar.getInstance();
		// With monthOffset 12, position 12 shows this month and position 11 shows the previous
		// month.
		cal.add(Calendar.MONTH, position - monthOffset);

		CalendarCard ca = new CalendarCard(mContext);
		ca.setPostion(position);
		ca.setInitialCheckedDate(initialDate);
		ca.setDateDisplay(cal);
		ca.notifyChanges(initialDate);
		// The default handler is applied only when the card has no click handler of its own.
		if (ca.getOnCellItemClick() == null) {
			ca.setOnCellItemClick(defaultOnCellItemClick);
		}
		((ViewPager) collection).addView(ca, 0);
		return ca;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return getMonthOffset();
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View) arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	public OnCellItemClick getDefaultOnCellItemClick() {
		return defaultOnCellItemClick;
	}

	public void setDefaultOnCellItemClick(
			OnCellItemClick defaultOnCellItemClick) {
		this.defaultOnCellItemClick = defaultOnCellItemClick;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getInitialDate() {
		return initialDate;
	}

	public void setInitialDate(String initialDate) {
		this.initialDate = initialDate;
	}

	/**
	 * 
	 * @return 2014年度到现在一共多少月数
	 */
	private int getMonthOffset() {

		// For example, one year past 2014 with MONTH 2 gives 12 + 2 + 12 = 26 pages; in 2014
		// itself the count is MONTH + 12.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2014;
		int monthOffset = 0;

		if (year > 0) {
			monthOffset += year * 12;
			monthOffset += Calendar.getInstance().get(Calendar.MONTH);
			monthOffset += 12;
		} else {
			monthOffset += Calendar.getInstance().get(Calendar.MONTH);
			monthOffset += 12;
		}

		return monthOffset;
	}

}
