/*
 * Lists useful-phone entries held as Banner objects and places a call when a phone number is
 * tapped. getView inflates a fresh row, fills up to four phone views and hides each one whose
 * number is empty. It joins address, city and state into one line. Every phone view gets a
 * listener that reads that position's number at click time and passes it to callNumber. callNumber
 * normalises the number into lastNumber and starts an ACTION_CALL intent with it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.weldaren.novaolimpia.R;

import app.model.Banner;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    private Context context;
    private List<Banner> items;
    /**
     * Written by every callNumber call and read by its log lines and toast, so it holds the number
     * most recently dialled or attempted.
     */
    private String lastNumber;

    public PhoneListAdapter(Context context, List<Banner> items) {
        this.context = context;
        this.items = items;
    }

    @SuppressLint("MissingPermission")
    public void callNumber(String _num) {

        // Keeps only the characters in the regex class, which include digits and spaces, so
        // parentheses and hyphens are dropped while spaces still separate the area code from the
        // rest.
        String newNum = _num.replaceAll("[^a-zZ-Z0-9 ]", "");

        String[] num = newNum.split(" ");

        String ddd = num[0].replaceAll("[^a-zZ-Z0-9 ]", "");
        // An area code of three or more characters is taken as already prefixed, and the whole
        // number is dialled with its spaces removed. A shorter one takes the other branch: "(AA)
        // BBBB-CCCC" becomes "AA BBBBCCCC", then "0AABBBBCCCC".
        if (ddd.length() >= 3) {
            lastNumber = newNum.replaceAll("[^a-zZ-Z0-9]", "");
            Log.d("contato", "DDD esta correto com 3: " + lastNumber);
        } else {
            // This needs a second space-separated part. If a short first part has no space after
            // it, this line throws ArrayIndexOutOfBoundsException outside the try. Any parts after
            // a second space are dropped.
            String complementNumber = num[1].replaceAll("[^a-zZ-Z0-9]", "");
            String fullnumber = newNum.substring(0, Math.min(10, newNum.length()));

            // prefix the area code with 0
            lastNumber = "0" + ddd + complementNumber;
            Log.d("contato", "DDD esta incorreto adicionado o nº 0 " + lastNumber);
        }

        // Any failure to start the call, such as a SecurityException when CALL_PHONE is not
        // granted, is logged and returns early.
        try {
            Uri call = Uri.parse("tel:" + lastNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, call);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d("contato", "Erro ao fazer ligação: " + lastNumber);
            return;
        }

        // The toast shows only once the call has started.
        Toast.makeText(context, "Ligação fixo! " + lastNumber, Toast.LENGTH_SHORT).show();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated per call and convertView is ignored, so the listeners set below
        // are always fresh for this position.
        View view = View.inflate(context, R.layout.lista_telefones_uteis, null);

        TextView txtNomeDepartamento = view.findViewById(R.id.txtNomeDepartamento);
        TextView txtTelefone1 = view.findViewById(R.id.txtFone1);
        TextView txtTelefone2 = view.findViewById(R.id.txtFone2);
        TextView txtTelefone3 = view.findViewById(R.id.txtFone3);
        TextView txtTelefone4 = view.findViewById(R.id.txtTelefone4);
        TextView txtEndereco = view.findViewById(R.id.txtEndereco);

        txtNomeDepartamento.setText(this.items.get(position).getName());
        txtTelefone1.setText(this.items.get(position).getPhone1());
        txtTelefone2.setText(this.items.get(position).getPhone2());
        txtTelefone3.setText(this.items.get(position).getPhone3());
        txtTelefone4.setText(this.items.get(position).getPhone4());

        String endereco = this.items.get(position).getAddress();
        String cidade = ", " + this.items.get(position).getCity();
        String estado = this.items.get(position).getState();

        // getPhone1 to getPhone4, getAddress, getCity and getState must all be non-null, because
        // isEmpty is called on each. Visibility is set in both branches, so the result does not
        // depend on the layout's defaults.
        if (this.items.get(position).getPhone1().isEmpty()) {
            txtTelefone1.setVisibility(View.GONE);
        } else {
            txtTelefone1.setVisibility(View.VISIBLE);
        }

        if (this.items.get(position).getPhone2().isEmpty()) {
            txtTelefone2.setVisibility(View.GONE);
        } else {
            txtTelefone2.setVisibility(View.VISIBLE);
        }

        if (this.items.get(position).getPhone3().isEmpty()) {
            txtTelefone3.setVisibility(View.GONE);
        } else {
            txtTelefone3.setVisibility(View.VISIBLE);
        }

        if (this.items.get(position).getPhone4().isEmpty()) {
            txtTelefone4.setVisibility(View.GONE);
        } else {
            txtTelefone4.setVisibility(View.VISIBLE);
        }

        if (this.items.get(position).getAddress().isEmpty()) {
            endereco = "";
        }
        // Emptied parts drop their separators: the city loses its ", " prefix, and the state gains
        // " - " only when something comes before it. Address A, empty city and state S gives "A -
        // S"; state S alone gives "S".
        if (this.items.get(position).getCity().isEmpty()) {
            cidade = "";
        }
        if (this.items.get(position).getState().isEmpty()) {
            estado = "";
        }
        if (!(endereco + cidade).isEmpty() && !estado.isEmpty()) {
            estado = " - " + estado;
        }

        txtEndereco.setText(endereco + cidade + estado);

        txtTelefone1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is read when the view is clicked, so it reflects whatever the list
                // holds at that index then, not at bind time.
                String telefone = items.get(position).getPhone1();
                callNumber(telefone);

            }
        });

        txtTelefone2.setOnClickListener(v -> {

            String telefone = items.get(position).getPhone2();
            callNumber(telefone);

        });

        txtTelefone3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String telefone = items.get(position).getPhone3();
                callNumber(telefone);
            }
        });

        txtTelefone4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String telefone = items.get(position).getPhone4();
                callNumber(telefone);
            }
        });

        // The row view is tagged with the item's own id rather than its list position.
        view.setTag((this.items.get(position).getId()));
        return view;
    }
}
