/*
 * Shows member products as selectable rows and mirrors the pick in a separate pay button. A row
 * tap or initSelection calls select, which stores the index, rewrites the button with that
 * product's price and rebinds all rows so the selected state moves. getSelectedProduct returns the
 * pick, or null when there is none.
 */
package member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;

import java.util.List;

import model.MemberProduct;

/** The member products in a row; a tap picks one, and the pay button shows its price. */
public class MemberProductAdapter extends RecyclerView.Adapter<MemberProductAdapter.ProductViewHolder> {

    private final Context context;
    private final List<MemberProduct> products;
    private final TextView vipButton;
    /**
     * -1 means nothing is picked; getSelectedProduct also treats any index outside the list as
     * none.
     */
    private int selected = -1;

    public MemberProductAdapter(Context context, List<MemberProduct> products, TextView vipButton) {
        this.context = context;
        this.products = products;
        this.vipButton = vipButton;
    }

    /** Picks the first product. */
    public void initSelection() {
        // An empty list gives -1, so no product is picked and the button text stays as it was.
        select(products.isEmpty() ? -1 : 0);
    }

    public MemberProduct getSelectedProduct() {
        return selected < 0 || selected >= products.size() ? null : products.get(selected);
    }

    private void select(int position) {
        selected = position;
        MemberProduct product = getSelectedProduct();
        // Out-of-range picks leave the button's previous text; a price of "30" ends the text with
        // ¥30.
        if (product != null) vipButton.setText("立即开通 ¥" + product.price);
        // Every row is rebound because both the old and the new pick change their selected state.
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.member_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        MemberProduct product = products.get(position);
        holder.nameText.setText(product.name);
        holder.priceText.setText("¥" + product.price);
        holder.itemView.setSelected(position == selected);
        // The position is read when the tap happens, not when the row was bound, so moved rows
        // pick the right product; a holder no longer in the adapter gives -1 and clears the pick.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, priceText;

        ProductViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            priceText = view.findViewById(R.id.price);
        }
    }
}
