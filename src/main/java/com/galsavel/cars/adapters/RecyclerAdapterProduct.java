/*
 * Turns a list holding Product and NativeAd objects into RecyclerView rows. getItemViewType picks
 * the row type from each object's class. onCreateViewHolder builds either a TemplateView or an
 * inflated row_product. onBindViewHolder fills the row and, for a product, sends taps to the
 * listener given in the constructor. setObject keeps the caller's list itself, not a copy, and
 * redraws every row.
 */
package com.galsavel.cars.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavel.cars.Config;
import com.galsavel.cars.R;
import com.galsavel.cars.ads.NativeTemplateStyle;
import com.galsavel.cars.ads.TemplateView;
import com.galsavel.cars.models.Product;
import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the objects in order: a product as a row with its image and name, a native ad as a
 * TemplateView row.
 */
public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    private final ContactsAdapterListener listener;
    private List<Product> productList = new ArrayList<>();
    private List<Object> objects = new ArrayList<>();

    public RecyclerAdapterProduct(Context context, ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public void setObject(List<Object> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a NativeAd counts as a product, and onBindViewHolder casts it to
        // Product, so the list may hold only these two kinds.
        return objects.get(position) instanceof NativeAd ? TYPE_AD : TYPE_PRODUCT;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // Ad rows are built in code, with no XML attributes and the Builder's default style.
            TemplateView template = new TemplateView(context, null);
            template.setStyles(new NativeTemplateStyle.Builder().build());
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // template.
            return new RecyclerView.ViewHolder(template) {
            };
        }
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so that the row's layout parameters are resolved against it.
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.row_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = objects.get(position);
        // The cast below holds because rows at NativeAd positions get the TemplateView type and
        // are created as one above.
        if (object instanceof NativeAd) {
            ((TemplateView) holder.itemView).setNativeAd((NativeAd) object);
            return;
        }
        Product product = (Product) object;
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        productHolder.name.setText(product.getProduct_name());
        Picasso.with(context).load(Config.ADMIN_PANEL_URL + "upload/product/" + product.getProduct_image())
                .placeholder(R.drawable.ic_loading).into(productHolder.image);
        // Holders are recycled, so the listener is set again on every bind and captures this
        // position's product, replacing the one from the previous bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContactSelected(product);
            }
        });
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ProductViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.product_image);
            name = view.findViewById(R.id.product_name);
        }
    }

    public interface ContactsAdapterListener {
        void onContactSelected(Product product);
    }
}
