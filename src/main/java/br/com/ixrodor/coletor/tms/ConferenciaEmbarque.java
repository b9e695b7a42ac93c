/*
 * Runs the manifest check for shipment loading, either as a pre-check or as the loading check
 * itself, depending on the "tipoConferencia" extra. Pressing the button with an empty field
 * fetches the pending manifests over REST and shows them as cards. Tapping a card copies its title
 * into the field and presses the button again, which sends the manifest id for validation. When
 * validation returns a body, that body goes to ConferirExpedicaoItems as "detalhe". Its result
 * either validates the same manifest again or clears the field and reloads the list. The field
 * retorno carries each REST body between the launch callbacks and the methods they call.
 */
package br.com.ixrodor.coletor.tms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.conferir.ConferirExpedicaoItems;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferenciaEmbarque extends AppCompatActivity {

    private EditText editEtiquetawEstoque;
    private ListView listView;
    private Button btValidar;
    /**
     * retorno holds the last REST body from either call. SepararManifesto reads it after
     * validation, and preencheListView reads it after the list call, so each must be set just
     * before its reader runs.
     */
    private String url_BaseConexao, user_Senha, user_Login, sSistemaColetor, retorno;
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private List<ItemListViewCard> listaItens;
    /**
     * pode_emitir_manifesto stays "" unless tipoConferencia is "embarque". SepararManifesto
     * forwards it either way.
     */
    private String tipoConferencia = "", podeExcluirConferencia, pode_emitir_manifesto = "";

    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // No action needed for generic result
    });

    ActivityResultLauncher<Intent> start_ListaDocumentosPendentes = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoListaDocumentosPendentes(result.getResultCode(), result.getData());
    });

    ActivityResultLauncher<Intent> start_ValidarManifesto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        retornoValidarManifesto(result.getResultCode(), result.getData());
    });

    /**
     * Result code 2 from the item check validates again with the text still in the field. No step
     * clears the field between SepararManifesto and this callback, so the same manifest is
     * reopened. Any other code clears the field and refreshes the pending list.
     */
    ActivityResultLauncher<Intent> start_ConferenciaSaidas = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 2) {
            ValidarManifesto();
        } else {
            setEditWEstoque();
            listaDocumentosPendentes();
        }
    });

    /**
     * Both back and this exit return result code 1 with the launching intent.
     */
    private void finalizaActivity() {
        setResult(1, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_validar);

        // Each of these extras must be present: a missing extra yields null, and calling toString
        // on it throws.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        tipoConferencia = getIntent().getSerializableExtra("tipoConferencia").toString();
        podeExcluirConferencia = getIntent().getSerializableExtra("excluirExpedicao").toString();

        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("ID do Manifesto");
        listView = findViewById(R.id.listaDocumentos);
        btValidar = findViewById(R.id.btValidar);
        listaItens = new ArrayList<>();

        if (tipoConferencia.equals("pre_conferencia")) {
            setTitle("Pré-Conferencia Embarque");
        }

        if (tipoConferencia.equals("embarque")) {
            setTitle("Conferencia Embarque");
            // This extra is read only for "embarque", so it is required only in that mode.
            pode_emitir_manifesto = getIntent().getSerializableExtra("pode_emitir_manifesto").toString();
        }

        eventos();
        setEditWEstoque();
    }

    private void eventos() {
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidarManifesto();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap reuses the button path: the card title goes into the field and performClick
            // runs ValidarManifesto, so validation is never launched separately from here.
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                Object objeto = myAdapter.getAdapter().getItem(myItemInt);
                ItemListViewCard dado = (ItemListViewCard) objeto;
                editEtiquetawEstoque.setText(dado.getLblTitulo());
                btValidar.performClick();
            }
        });
    }

    /**
     * Resets the field for a new scan and makes sure the button is visible again.
     */
    private void setEditWEstoque() {
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
        btValidar.setVisibility(View.VISIBLE);
    }

    // Lista Documentos Pendentes            ////////////////////////////////////////////////////////////////////////////////////
    private void listaDocumentosPendentes() {
        setEditWEstoque();

        Intent intent = new Intent(this, ConexaoREST.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/tms_listar_manifestos_separados.json");

        List<String> strParametro = new ArrayList<>();
        // The list request carries only the conference type, so pre-check and loading get their
        // own pending manifests.
        strParametro.add(funcoes.getParametroToString("tipo_conferencia", tipoConferencia));
        intent.putExtra("parametros", strParametro.toString());

        start_ListaDocumentosPendentes.launch(intent);
    }

    private void retornoListaDocumentosPendentes(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(ConferenciaEmbarque.this, resultCode, data);

        // An empty body counts as failure. The truncated error is saved if there is one, and
        // retorno is then reset to "" so preencheListView shows an empty list instead of the error
        // text.
        if (retorno.equals("")) {
            setEditWEstoque();
            this.retorno = funcoes.getErroTruncado();

            if (!this.retorno.equals("")) {
                funcoes.salvarErros(ConferenciaEmbarque.this, startIntent_all, this.retorno, user_Login, user_Senha, url_BaseConexao);
            }

            this.retorno = "";
        }

        preencheListView();
    }

    private void preencheListView() {
        // The list is cleared first, so each response replaces the cards rather than adding to
        // them.
        listaItens.clear();

        if (!retorno.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(retorno);
                JSONArray items = jsonObject.getJSONArray("data");
                JSONObject itemLido;

                List<List> ListLabelConteudo = new ArrayList<>();

                // Each element of "data" becomes one card with four entries. The first has
                // manifesto_id in label position, then "Manifesto:", "Origem:" and "Destino:" with
                // their values. For example,
                // {"data":[{"manifesto_id":"12","filial_origem":"A","filial_destino":"B"}]} gives
                // one card showing 12, A and B.
                for (int i = 0; i < items.length(); i++) {
                    itemLido = items.getJSONObject(i);
                    ListLabelConteudo.clear();

                    ListLabelConteudo.add(funcoes.getListLabelConteudo(itemLido.getString("manifesto_id"), "", "0"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Manifesto:", itemLido.getString("manifesto_id"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Origem:", itemLido.getString("filial_origem"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Destino:", itemLido.getString("filial_destino"), "#FF0000"));
                    listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
                }
            } catch (Exception erro) {
                mensagem = funcoes.mensagem(ConferenciaEmbarque.this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
                mensagem.positiveButton("Ok", dialog1 -> dialog1.dismiss());
                mensagem.show();
            }
        }

        int layout = R.layout.layout_cardview;
        AdapterCardView adapterListView = new AdapterCardView(ConferenciaEmbarque.this, listaItens, layout, 1, 1.0F);
        adapterListView.notifyDataSetChanged();
        listView.setAdapter(adapterListView);
    }

    // Valida Manifesto     ////////////////////////////////////////////////////////////////////////////////////
    private void ValidarManifesto() {
        // The field is rewritten with the RemovePosAmb result before the emptiness test. Whatever
        // that call removes therefore cannot make the field look filled.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));

        // A blank field is a request for the pending list, not a validation.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            listaDocumentosPendentes();
        } else {
            List<String> strParametro = new ArrayList<>();
            // The manifest id goes out as "sid_embarque_we" together with the conference type.
            strParametro.add(funcoes.getParametroToString("sid_embarque_we", editEtiquetawEstoque.getText().toString()));
            strParametro.add(funcoes.getParametroToString("tipo_conferencia", tipoConferencia));

            Intent intent = new Intent(this, ConexaoREST.class);

            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("metodo", "coletors/conferencia_volume_manifesto.json");
            intent.putExtra("parametros", strParametro.toString());

            start_ValidarManifesto.launch(intent);
        }
    }

    private void retornoValidarManifesto(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(ConferenciaEmbarque.this, resultCode, data);

        // On an empty body the field is reset and the truncated error, if any, is saved. Unlike
        // the list path, retorno keeps the error text here; nothing reads it before the next REST
        // response overwrites it.
        if (retorno.equals("")) {
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();

            if (!retorno.equals("")) {
                funcoes.salvarErros(ConferenciaEmbarque.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            // Any non-empty body is taken as a valid manifest and opens the item check.
            SepararManifesto();
        }
    }

    private void SepararManifesto() {
        Intent intent = new Intent(this, ConferirExpedicaoItems.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        // The validation body is passed on as-is. The field still holds the id that was validated,
        // and it goes out as "manifesto_id".
        intent.putExtra("detalhe", retorno);
        intent.putExtra("manifesto_id", editEtiquetawEstoque.getText().toString());
        intent.putExtra("tipoConferencia", tipoConferencia);
        intent.putExtra("excluirExpedicao", podeExcluirConferencia);
        intent.putExtra("pode_emitir_manifesto", pode_emitir_manifesto);

        start_ConferenciaSaidas.launch(intent);
    }
}
