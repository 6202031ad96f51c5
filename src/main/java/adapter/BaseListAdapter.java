package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the list adapters: holds the row tap listener.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface UserItemListener {
        void onItemClick(int pos, View view);
    }

    public UserItemListener listener;

    public void setListener(UserItemListener listener) {
        this.listener = listener;
    }
}
