/*
 * RecyclerView adapter that lists discount-matrix entries from DiscountMatrixFragment, one
 * matrix_custom_row per entry. Each row shows the service name and the discount text. The discount
 * text is coloured by the sign of the parsed discount: green above zero, red below zero and black
 * at zero.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.Fragment.DiscountMatrixFragment;
import com.solritra.varshil.india2pay.R;

import java.util.ArrayList;

public class AdapterDiscMatrix extends RecyclerView.Adapter<AdapterDiscMatrix.ViewHolder> {


    private ArrayList<DiscountMatrixFragment.discountMatrixGeSe> data;
    /**
     * Holds the parsed value only for the row currently being bound; each bind overwrites it.
     */
    private double discount;


    // data is passed into the constructor
    public AdapterDiscMatrix(Context context, ArrayList<DiscountMatrixFragment.discountMatrixGeSe> data) {
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.matrix_custom_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the ViewHolder views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DiscountMatrixFragment.discountMatrixGeSe matrixGeSe = data.get(position);
        holder.txtService.setText(matrixGeSe.getServiceName());
        // parseDouble throws NumberFormatException for non-numeric text and NullPointerException
        // for null, so every discount string must be a number.
        discount = Double.parseDouble(matrixGeSe.getDiscount());


        // For example, "2.5" is green, "-1" is red, and "0" or "0.00" is black. The text shown is
        // the raw string, not the parsed value, followed by a space and the discount type.
        if (discount > 0){
            holder.txtDiscount.setTextColor(Color.GREEN);
            holder.txtDiscount.setText(matrixGeSe.getDiscount()+" "+matrixGeSe.getDiscountType());
        } else if (discount < 0){
            holder.txtDiscount.setTextColor(Color.RED);
            holder.txtDiscount.setText(matrixGeSe.getDiscount()+" "+matrixGeSe.getDiscountType());
        } else {
            // Every branch sets a colour, so a recycled row never keeps the colour of the row it
            // showed before.
            holder.txtDiscount.setTextColor(Color.BLACK);
            holder.txtDiscount.setText(matrixGeSe.getDiscount()+" "+matrixGeSe.getDiscountType());
        }

    }
    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtService, txtDiscount;

        ViewHolder(View itemView) {
            super(itemView);
            txtService = itemView.findViewById(R.id.service_name);
            txtDiscount = itemView.findViewById(R.id.discount);
        }



    }

}
