/*
 * Renders Category entries as RecyclerView buttons, each with a title and an image bitmap. Each
 * holder looks up its two views once. onBindViewHolder copies the title and image from the item at
 * the bound position, and the row count is the list size.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.weldaren.novaolimpia.R;

import app.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<Category> items;

    public CategoryAdapter(List<Category> items) {
        // The list is held by reference, so later changes to it appear only after the adapter is
        // notified of them.
        this.items = items;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nameTextView);
            image = itemView.findViewById(R.id.categoriaImagemView);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        Category item = items.get(position);
        categoryViewHolder.name.setText(item.getTitle());
        categoryViewHolder.image.setImageBitmap(item.getImage());
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lista_botoes_categoria_guia_comercial, viewGroup, false);
        return new CategoryViewHolder(view);
    }
}
