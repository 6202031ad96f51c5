/*
 * Binds a list of users to rows showing a picture and a name for a RecyclerView, and passes each
 * row tap, with its position and view, to the listener kept by BaseListAdapter. The adapter reads
 * the list it was given in place, so a caller that changes that list must notify the adapter
 * itself.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hasley.india.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.UserModel;

/**
 * A list of users: each row the user's picture and name; a tap goes to the listener.
 */
public class UserListAdapter extends BaseListAdapter<UserListAdapter.Holder> {

    public Context context;
    public ArrayList<UserModel> users;

    public UserListAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        UserModel user = users.get(position);
        holder.name.setText(user.userName);
        // Picasso shows the placeholder until the load ends, and getUserImageUrl points at that
        // same avatar drawable.
        Picasso.with(context).load(user.getUserImageUrl())
                .placeholder(R.drawable.ic_avatar_details_screen).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's place at tap time rather than the position
                // captured at bind time, which goes stale if rows move. A listener must be set
                // before any row is tapped, since the field is read without a check.
                listener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.imgUserRow);
            name = view.findViewById(R.id.txtUserRow);
        }
    }
}
