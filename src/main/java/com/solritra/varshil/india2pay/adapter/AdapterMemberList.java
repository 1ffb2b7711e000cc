/*
 * RecyclerView adapter that lists members, one memberlist_custom_row per member. Each row shows
 * the firm, code, name, mobile, commission, balance and DMR balance, plus a top-up button. The
 * button calls homePagerSetUp with page 0 and the row's member code. That method either swaps in a
 * new HomeFragment, storing the code in BasePage.strMeCode, or, if HomeFragment already fills
 * frame_content, tells MainActivity's listener to select a page. Both the fragment's activity and
 * the constructor's context must be MainActivity, or the casts throw ClassCastException.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.solritra.varshil.india2pay.Fragment.HomeFragment;
import com.solritra.varshil.india2pay.Fragment.MemberListFragment;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.MemebrListGeSe;

import java.util.ArrayList;
import java.util.Objects;

public class AdapterMemberList extends RecyclerView.Adapter<AdapterMemberList.ViewHolder> {


    private ArrayList<MemebrListGeSe> data;
    private Context mContext;
    private MemberListFragment contextFrag;

    // data is passed into the constructor
    public AdapterMemberList(Context context,MemberListFragment fr, ArrayList<MemebrListGeSe> data) {
        this.mContext=context;
        this.contextFrag=fr;
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.memberlist_custom_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            MemebrListGeSe memebrListGeSe = data.get(position);
        holder.fname.setText(memebrListGeSe.getFirmName());
        holder.mcode.setText(memebrListGeSe.getMemberCode());
        holder.mname.setText(memebrListGeSe.getMemberName());
        holder.mobno.setText(memebrListGeSe.getMobileNo());
        // The commission value goes into the view held as discount.
        holder.discount.setText(memebrListGeSe.getCommision());
        holder.balance.setText(memebrListGeSe.getBalance());
        holder.dmr.setText(memebrListGeSe.getDMRBal());

        // Each bind sets a new listener that replaces the one from the row's previous use. The
        // captured position is read again at click time, so the click uses whatever member sits at
        // that index then.
        holder.topup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homePagerSetUp(0, data.get(position).getMemberCode());
            }
        });

    }
    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView fname,mname, mcode, mobno,discount, balance,dmr;
        Button topup_btn;
        TableRow dmr_row;

        ViewHolder(View itemView) {
            super(itemView);

            fname = itemView.findViewById(R.id.firmname);
            mname = itemView.findViewById(R.id.membername);
            mcode = itemView.findViewById(R.id.membercode);
            mobno = itemView.findViewById(R.id.mobNo);
            discount = itemView.findViewById(R.id.discount);
            balance = itemView.findViewById(R.id.balance);
            dmr = itemView.findViewById(R.id.dmr_bal);
            topup_btn = itemView.findViewById(R.id.topup_btn);
            dmr_row = itemView.findViewById(R.id.dmr_row);
        }



    }

    /**
     * With the 0 passed by the top-up button, the new HomeFragment receives position 0, while the
     * already-showing case calls onPageSelected(-1).
     */
    private void homePagerSetUp(int position,String strMeCode) {

        // Both branches run the same steps. The KITKAT+ branch only adds requireNonNull, which
        // throws a NullPointerException if the fragment has no activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!(Objects.requireNonNull(contextFrag.getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof HomeFragment)) {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry before the new HomeFragment is installed.
                contextFrag.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                Fragment frag = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // The code is set only on this path; when HomeFragment is already showing, the
                // member code is not stored.
                BasePage.strMeCode=strMeCode;
                frag.setArguments(bundle);
                ((MainActivity) contextFrag.getActivity()).replaceFragment(frag, frag.getClass().getSimpleName());

            } else {
                ((MainActivity) mContext).listener.onPageSelected(position - 1);
            }

        } else {
            // getActivity is not null-checked here, so a detached fragment causes a
            // NullPointerException on this path.
            if (!(contextFrag.getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof HomeFragment)) {
                contextFrag.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment frag = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                BasePage.strMeCode=strMeCode;
                frag.setArguments(bundle);
                ((MainActivity) contextFrag.getActivity()).replaceFragment(frag, frag.getClass().getSimpleName());
            } else {
                ((MainActivity) mContext).listener.onPageSelected(position - 1);
            }
        }
    }
}
