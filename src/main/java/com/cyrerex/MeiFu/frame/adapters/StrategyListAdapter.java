/*
 * Backs a swipe-to-reveal list of collected strategies. generateView inflates each row and finds
 * its SwipeLayout by the id that getSwipeLayoutResourceId returns. fillValues binds the item at a
 * position to the row's author, title, background image and delete button, and the count and item
 * lookups read the same list passed in. Deletion is not done here: a logged-in tap closes the row
 * and hands the position and row view to the owning fragment.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.partStategy.CollectedStrategy;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.StrategyFragment;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StrategyListAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<CollectedStrategy> listData;
    private StrategyFragment strategyFragment;

    public StrategyListAdapter(Context context, List<CollectedStrategy> collectedStrategies, StrategyFragment strategyFragment) {
        mContext = context;
        this.listData = collectedStrategies;
        this.strategyFragment = strategyFragment;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_list_item;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // The context is cast to Activity to reach its inflater, so building the adapter with a
        // non-Activity context fails here with a ClassCastException.
        View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.strategy_list_default, parent, false);
        //在这个地方永远为新打开的item加上一个swipeListener

        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        // The listener's onOpen does nothing, so adding it changes no behavior of the row.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });

        return v;
    }

    @Override
    public void fillValues(final int position, final View view) {
        CollectedStrategy item=listData.get(position);
        TextView strategyAuthor = (TextView) view.findViewById(R.id.strategy_author);
        TextView strategyTitle = (TextView) view.findViewById(R.id.strategy_title);
        ImageView backgroundImage = (ImageView) view.findViewById(R.id.item_bg);
        TextView deleteText = (TextView) view.findViewById(R.id.delete_text);
        strategyAuthor.setText(item.getNick());
        strategyTitle.setText(item.getTitle());
        ImageLoader.getInstance().displayImage(item.getImage(), backgroundImage);

        // A new listener is set on every bind, so a recycled row's delete button acts on the
        // position it was last filled with rather than an earlier one.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login only a short toast is shown and the row stays open. With one,
                // the row is closed before the fragment is asked to remove the strategy at that
                // position.
                if (LoginUtil.ifLogin(mContext)) {
                    closeItem(position);
                    strategyFragment.deleteStrategy(position,view);
                } else {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items before it are removed.
        return position;
    }
}
