/*
 * Shows the free derrubadas returned by coletors/listar_derrubadas_livres.json as cards. Once one
 * is chosen by tapping a card, typing it or scanning a PPD label, it sends that ID to
 * coletors/derrubada.json and passes the reply to SepararDerrubada01. Every server call goes
 * through the ConexaoREST activity and comes back through an ActivityResultLauncher, whose
 * callback runs funcoes.analisaRetorno and treats an empty string as failure. The last reply is
 * held in the retorno field between that callback and preencheListView or VerificaRetornoWSaida. A
 * non-empty pendencia extra first opens SepararDerrubadaCountBack, and onCreate requests the list
 * in either case.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SepararDerrubada extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private ListView listView;
    private List<ItemListViewCard> listaItens;
    /**
     * Holds the raw reply of the last server call. preencheListView parses it and
     * VerificaRetornoWSaida forwards it, so each must run right after the callback that set it.
     */
    private String retorno;
    private EditText editEtiquetawEstoque;
    private Button btValidar;
    private ImageView imgQrCodeEmbalagem;
    private String sSistemaColetor;
    /**
     * etq_derrubada and etq_produto are assigned only in verificaDadosEtiqueta and never cleared,
     * so etq_produto still holds the last scanned label's product when a derrubada is later chosen
     * by hand.
     */
    private String etq_derrubada = "";
    private String etq_produto = "";
    /**
     * Pending-task data from the caller, where an empty string means there is none;
     * AnalisaPendencia reads its fields through funcoes.getValorFromData.
     */
    private String pendencia;

    /**
     * Reports result code 1 to the caller, the same code SepararDerrubada01 returns on back press,
     * which this activity answers by clearing its input field.
     */
    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    private void finalizaActivity() {
        setResult(1, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_validar);
        setTitle("Derrubada de Produtos");

        //        Recebendo dados da activity chamadora
        user_Login = Objects.requireNonNull(getIntent().getSerializableExtra("sLogin")).toString();
        user_Senha = Objects.requireNonNull(getIntent().getSerializableExtra("sSenha")).toString();
        url_BaseConexao = Objects.requireNonNull(getIntent().getSerializableExtra("sConexao")).toString();
        sSistemaColetor = Objects.requireNonNull(getIntent().getSerializableExtra("sSistemaColetor")).toString();
        pendencia = Objects.requireNonNull(getIntent().getSerializableExtra("pendencia")).toString();

        listView = findViewById(R.id.listaDocumentos);
        listaItens = new ArrayList<>();
        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("ID da Derrubada");
        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);

        // The camera button is shown only when sSistemaColetor is "0"; any other value leaves it
        // invisible.
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }

        btValidar = findViewById(R.id.btValidar);

        // Listeners are attached before setEditWEstoque, so its setText("") already passes through
        // the TextWatcher.
        eventos();

        setEditWEstoque();

        // The pending-task screen is launched before the list request; both launches happen in
        // onCreate, and startIntent_all ignores the CountBack result.
        if (! pendencia.equals("")) {
            AnalisaPendencia();
        }

        listaDocumentosPendentes();
    }

    //  Eventos da Activity
    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(V -> acionaCamera());
        editEtiquetawEstoque.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit is checked; when funcoes.VerificaCodigoBarras accepts the text, the
                // field is normalised and verificaDadosEtiqueta may split a PPD label and trigger
                // validation by itself, so a scan needs no button press.
                if (funcoes.VerificaCodigoBarras(charSequence.toString())) {
                    editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
                    verificaDadosEtiqueta();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btValidar.setOnClickListener(V -> ValidarSaida());
        // Tapping a card copies its title into the field and validates it; in preencheListView the
        // first entry of each card is built from derrubada_id.
        listView.setOnItemClickListener((adapterView, view, itemIndex, id) -> {
            // Recuperar o item com base no index
            Object itemObject = adapterView.getAdapter().getItem(itemIndex);
            ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
            editEtiquetawEstoque.setText(itemListViewCard.getLblTitulo());
            btValidar.performClick();
        });
    }

    //  Limpa campo editEtiquetawEstoque e deixa com o foco
    private void setEditWEstoque() {
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
        btValidar.setVisibility(View.VISIBLE);
    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    /**
     * Used for launches whose result is ignored: error reporting in salvarErros and the
     * pending-task screen. All launchers are field initialisers because registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(1, result.getData()));

    /**
     * requestCode is always 1 from its only caller. The scanned value gets "#@" appended before it
     * goes into the field, so the TextWatcher, not this method, decides whether to validate it; an
     * empty result only resets the field.
     */
    private void retornoViewCamera(int requestCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) {
            setEditWEstoque();
            return;
        }
        String texto = retorno + "#@";
        if (requestCode == 1) {
            editEtiquetawEstoque.setText(texto);
        }
    }

    /**
     * Clears the field, then asks the server for free derrubadas with an empty parameter list,
     * which serialises as "[]".
     */
    private void listaDocumentosPendentes() {
        setEditWEstoque();
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_derrubadas_livres.json");
        intent.putExtra("parametros", new ArrayList<>().toString());

        start_ListaDocumentosPendentes.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ListaDocumentosPendentes = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoListaDocumentosPendentes(result.getResultCode(), result.getData()));

    /**
     * On failure the old cards stay on screen, and only a non-empty truncated error from funcoes
     * is sent to salvarErros.
     */
    private void retornoListaDocumentosPendentes(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(SepararDerrubada.this, resultCode, data);
        if (retorno.equals("")) {
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (! retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        preencheListView();
    }

    //  Preenche a CardView com os dados lidos do JSON enviado pela API REST
    private void preencheListView() {
        // listaItens is cleared only after the reply parses, so a reply without a data array keeps
        // the previous cards. An error partway through the loop leaves the cards read so far, and
        // the adapter is set in either case.
        try {
            JSONArray items = new JSONObject(retorno).getJSONArray("data");
            listaItens.clear();
            List ListLabelConteudo;
            ListLabelConteudo = new ArrayList();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo(itemLido.getString("derrubada_id"), "", "0"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Derrubada:", itemLido.getString("derrubada_id"), "#FF0000"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Cliente:", itemLido.getString("cliente"), "#0000FF"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Unidade:", itemLido.getString("unidade"), "#339900"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Armazem:", itemLido.getString("armazem"), "#0000FF"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Qde Pedidos:", itemLido.getString("qtd_wsaidas"), "#0000FF"));
                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
            }
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(SepararDerrubada.this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", Dialog::dismiss);
            mensagem.show();
        }
        int layoutId = R.layout.layout_cardview;
        // instancia o adapter passando os dados colocados acima
        AdapterCardView adapterCardView = new AdapterCardView(SepararDerrubada.this, listaItens, layoutId, 1, 1);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }

    private void verificaDadosEtiqueta() {
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
        // The label format is PPD|derrubada|produto, whose leading P RemovePosAmb has turned into
        // '*'. For example, "PPD|123|456" puts 123 in the field and keeps 456 as the product. With
        // fewer than three parts nothing changes.
        if (editEtiquetawEstoque.getText().toString().startsWith("*PD")) {
            String[] sAnaliseEtiqueta = editEtiquetawEstoque.getText().toString().split("\\|");
            // Etiqueta no formato PPD|derrubada|produto
            if (sAnaliseEtiqueta.length > 2) {
                etq_derrubada = sAnaliseEtiqueta[1];
                etq_produto = sAnaliseEtiqueta[2];
                editEtiquetawEstoque.setText(etq_derrubada);
                // performClick runs ValidarSaida with the derrubada number now in the field.
                btValidar.performClick();
            }
        }
    }

//    Validar Derrubada de Produtos
    private void ValidarSaida() {
        // A field that is empty after trimming reloads the pending list instead of calling the
        // server, so pressing the button with no input acts as a refresh.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            listaDocumentosPendentes();
            return;
        }
        //  Monta o parâmetro enviado ao servidor
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("derrubada_we", editEtiquetawEstoque.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/derrubada.json");
        intent.putExtra("parametros", strParametro.toString());

        start_ValidarSaida.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ValidarSaida = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoValidarSaida(result.getResultCode(), result.getData()));

    //    Recebe a resposta do servidor WEB.
    private void retornoValidarSaida(int resultCode, Intent data) {
        // Unlike the list callback, a failure here also reloads the list, which clears the field
        // again.
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (! retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            listaDocumentosPendentes();
            return;
        }
        VerificaRetornoWSaida();
    }

//    Chama a activity para verificar o Retorno recebido.
    private void VerificaRetornoWSaida() {
        // The derrubada reply and the untrimmed field text go forward as retorno and derrubada_we;
        // SepararDerrubada01 throws if any extra set here is missing.
        Intent intent = new Intent(this, SepararDerrubada01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);
        intent.putExtra("derrubada_we", editEtiquetawEstoque.getText().toString());
        intent.putExtra("pendencia", pendencia);
        intent.putExtra("etq_produto", etq_produto);

        start_VerificaRetornoWSaida.launch(intent);
    }
    ActivityResultLauncher<Intent> start_VerificaRetornoWSaida = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
        // Code 1, which SepararDerrubada01 returns on back press, clears the field and keeps the
        // list. Code 2 re-sends the derrubada still in the field, and any other code, including
        // RESULT_CANCELED, does nothing.
        if (result.getResultCode() == 1) {
            setEditWEstoque();
        } else if (result.getResultCode() == 2) {
            ValidarSaida();
        }
    });
    /**
     * Each extra is one field of the pendencia data, read by funcoes.getValorFromData, and the
     * whole pendencia string is passed as well.
     */
    private void AnalisaPendencia() {
        Intent intent = new Intent(this, SepararDerrubadaCountBack.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("unidade", funcoes.getValorFromData(pendencia, "snome_uni"));
        intent.putExtra("armazem", funcoes.getValorFromData(pendencia, "snome_wms"));
        intent.putExtra("posicao", funcoes.getValorFromData(pendencia, "sshow_wmse"));
        intent.putExtra("codproduto", funcoes.getValorFromData(pendencia, "scod_for_prod"));
        intent.putExtra("descricao", funcoes.getValorFromData(pendencia, "snome_prod"));
        intent.putExtra("cod_prod", funcoes.getValorFromData(pendencia, "cod_prod"));
        intent.putExtra("derrubada_we", funcoes.getValorFromData(pendencia, "derrubada_we"));
        intent.putExtra("pendencia", pendencia);
        startIntent_all.launch(intent);
    }

}
