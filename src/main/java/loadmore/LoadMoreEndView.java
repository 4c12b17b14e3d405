package loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.R;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Load-more row of BRVAH's standard layout whose "no more data" state shows the given text.
 */
public class LoadMoreEndView extends BaseLoadMoreView {
    private final String endText;

    public LoadMoreEndView(String endText) {
        this.endText = endText;
    }

    @Override
    public View getRootView(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.brvah_quick_view_load_more, parent, false);
        ViewGroup endView = root.findViewById(R.id.load_more_load_end_view);
        ((TextView) endView.getChildAt(0)).setText(endText);
        return root;
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_loading_view);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_complete_view);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_end_view);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.load_more_load_fail_view);
    }
}
