/*
 * Builds list rows for guide clients held as Banner objects, showing a name, an address with city,
 * up to four phone numbers and a logo. getView inflates a fresh row on every call and ignores
 * convertView. It then sets visibility by the item's local code. gc shows the logo. ag hides the
 * logo, txtTelefoneC and phones 2 to 4. tu hides the logo and txtTelefoneC, plus any of phones 2
 * to 4 whose value is empty. Text is then set on every phone view, whether it is visible or not.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.weldaren.novaolimpia.R;

import app.model.Banner;

import java.util.List;

public class ClientListAdapter extends BaseAdapter {
    private Context context;
    private List<Banner> items;

    public ClientListAdapter(Context ctx, List<Banner> items) {
        this.context = ctx;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different client once the list is
        // reordered or changed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Because a new row is inflated each call, no visibility change made for one client can
        // carry over to another through a recycled view.
        View view = View.inflate(context, R.layout.lista_clientes_guia_comercial, null);

        TextView txtNomeComercio = view.findViewById(R.id.txtNomeComercioC);
        TextView txtEndereco = view.findViewById(R.id.txtEnderecoC);
        TextView txtTelefone1 = view.findViewById(R.id.txtFone1);
        TextView txtTelefone2 = view.findViewById(R.id.txtFone2);
        TextView txtTelefone3 = view.findViewById(R.id.txtFone3);
        TextView txtTelefone4 = view.findViewById(R.id.txtFone4);
        TextView txtTelefone = view.findViewById(R.id.txtTelefoneC);
        ImageView imgLogo = view.findViewById(R.id.imgLogoC);

        String cidade = this.items.get(position).getCity();

        // getLocal must be non-null. The codes are compared ignoring case, and a code that matches
        // none of the three keeps the layout's default visibility.
        if (this.items.get(position).getLocal().equalsIgnoreCase("gc")) {
            imgLogo.setVisibility(View.VISIBLE);
            imgLogo.setImageBitmap(this.items.get(position).getLogo());
        }

        if (this.items.get(position).getLocal().equalsIgnoreCase("ag")) {
            imgLogo.setVisibility(View.GONE);
            txtTelefone.setVisibility(View.GONE);
            txtTelefone2.setVisibility(View.GONE);
            txtTelefone3.setVisibility(View.GONE);
            txtTelefone4.setVisibility(View.GONE);
            imgLogo.setImageBitmap(null);
        }
        // For tu, txtFone2 to txtFone4 are hidden when phone2 to phone4 are empty; those values
        // must be non-null.
        if (this.items.get(position).getLocal().equalsIgnoreCase("tu")) {
            imgLogo.setVisibility(View.GONE);
            txtTelefone.setVisibility(View.GONE);
            imgLogo.setImageBitmap(null);

            if (this.items.get(position).getPhone2().length() <= 0) {
                txtTelefone2.setVisibility(View.GONE);
            }
            if (this.items.get(position).getPhone3().length() <= 0) {
                txtTelefone3.setVisibility(View.GONE);
            }
            if (this.items.get(position).getPhone4().length() <= 0) {
                txtTelefone4.setVisibility(View.GONE);
            }
        }

        // The city gets its separator only when present: address A with city C shows "A, C", and
        // an empty city shows just "A", with no trailing comma.
        if (cidade.isEmpty()) {
            cidade = "";
        } else {
            cidade = ", " + cidade;
        }

        txtNomeComercio.setText(this.items.get(position).getName());
        txtTelefone1.setText(this.items.get(position).getPhone1());
        txtTelefone2.setText(this.items.get(position).getPhone2());
        txtTelefone3.setText(this.items.get(position).getPhone3());
        txtTelefone4.setText(this.items.get(position).getPhone4());
        txtEndereco.setText(this.items.get(position).getAddress() + cidade);

        return view;
    }
}
