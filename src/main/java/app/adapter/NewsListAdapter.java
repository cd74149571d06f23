/*
 * Fills news list rows with a decoded image, a title, a subcategory tag, a created date and, when
 * set, an updated date. getView inflates a new row on each call and decodes the item's image bytes
 * with BitmapFactory. Both timestamps pass through formatDate, which rewrites the date part of a
 * timestamp as day/month/year. The updated-date views are shown or hidden row by row, since the
 * row is always new.
 */
package app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.weldaren.novaolimpia.R;

import app.model.News;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private List<News> items;

    public NewsListAdapter(Context context, List<News> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Takes the text before the first space and splits it on hyphens, expecting year-month-day, so
     * "Y-M-D hh:mm:ss" becomes "D/M/Y". An empty string returns empty. A date part with fewer than
     * three hyphen-separated fields throws ArrayIndexOutOfBoundsException.
     */
    public String formatDate(String text) {
        String data = "";
        if (text.isEmpty()) {
            data = "";
        } else {
            String[] spl = text.split(" ");
            String[] dt;
            dt = spl[0].split("-");
            data = dt[2] + "/" + dt[1] + "/" + dt[0];
        }
        return data;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = View.inflate(context, R.layout.lista_noticias, null);

        ImageView imgNoticia = view.findViewById(R.id.imgNoticia);
        TextView txtDataCadastro = view.findViewById(R.id.txtDataCadastro);
        TextView txtDataAlteracao = view.findViewById(R.id.txtDataAlteracao);
        TextView txtTitulo = view.findViewById(R.id.txtTitulo);
        TextView txtTag = view.findViewById(R.id.txtTag);
        TextView txtDataAlterada = view.findViewById(R.id.txtDataAlterada);

        // getImage must be non-null. If the bytes do not decode, decodeByteArray returns null and
        // the image view stays empty.
        imgNoticia.setImageBitmap(BitmapFactory.decodeByteArray(this.items.get(position).getImage(), 0, this.items.get(position).getImage().length));

        if (this.items.get(position).getCreatedAt().isEmpty()) {
            txtDataCadastro.setText("");
        } else {
            // getCreatedAt must be non-null, and the empty check here keeps formatDate from seeing
            // an empty string.
            txtDataCadastro.setText(formatDate(this.items.get(position).getCreatedAt()));
        }

        // getUpdatedAt must be non-null. The all-zero timestamp hides both updated-date views;
        // any other value is formatted and shown.
        if (this.items.get(position).getUpdatedAt().equalsIgnoreCase("0000-00-00 00:00:00")) {
            txtDataAlteracao.setText("");
            txtDataAlteracao.setVisibility(View.GONE);
            txtDataAlterada.setVisibility(View.GONE);
        } else {
            txtDataAlteracao.setText(formatDate(this.items.get(position).getUpdatedAt()));
            txtDataAlteracao.setVisibility(View.VISIBLE);
            txtDataAlterada.setVisibility(View.VISIBLE);
        }

        txtTitulo.setText(this.items.get(position).getTitle());
        txtTag.setText(this.items.get(position).getSubcategory());

        return view;
    }

}
