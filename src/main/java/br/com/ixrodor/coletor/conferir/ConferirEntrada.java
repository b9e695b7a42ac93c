/*
 * Lets the user pick or type an entry code, checks it against the REST service, and opens the
 * entry-checking screen for it. On start and every time the input is reset, setFocusWEstoque asks
 * ConexaoREST for the pending entries, and preencherDocumentosPendentes turns the JSON "data"
 * array into cards. Tapping a card copies its code into the field and clicks the validate button.
 * Validation sends the code to validacao_we.json, and VerificaRetornoWEntrada either warns that
 * the check is already finished or launches ConferirEntrada01 with a pallet flag. Login, password
 * and base URL from the starting intent go with every request, and any launched screen that
 * returns RESULT_CANCELED closes this one the same way.
 */
package br.com.ixrodor.coletor.conferir;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//////////////// conferir registro ///////////////////////////////////////////////////////////////////
/// OPERACAO
/// Ler o CodigoEstoque
/// Verificar CodigoEstoque
///   Caso retorno VALIDO: abre proxima tela
///   Caso retorno INVALIDO: volta preencher CodigoEstoque

public class ConferirEntrada extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private DroidDialog.Builder mensagem;             // codigo para criar mensagem (de erro, confirmacao, etc)

    private Button btValidar;
    private EditText editEtiquetawEstoque;

    private String user_Login;  //login recebido pela intent login
    private String user_Senha;  //senha recebida pela intent login
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Set only by VerificaRetornoWEntrada, just before abreTelaConferenciaEntrada reads it; true
     * only when tipo_conferencia is "2".
     */
    private boolean ConferirPalete;

    /**
     * Backing list of the card adapter; cleared and refilled by each pending-list response.
     */
    private List<ItemListViewCard> listaItens;
    /**
     * Holds the title of the last tapped card, which is the entry code taken from cod_we.
     */
    private String item_selecionado = "";
    private ListView listView;

    /**
     * Returns RESULT_CANCELED with the intent this screen was started with, the same signal it
     * reacts to from its own children. A cancel from a child screen therefore closes this one too
     * and passes RESULT_CANCELED on to its caller.
     */
    private void finalizaActivity() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.getOnBackPressedDispatcher();
        // Leaving by back counts as a cancel for the caller.
        finalizaActivity();
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_validar);
        setTitle("Conferir Entrada");

        // Each of these extras must be present, because toString on a missing one throws and the
        // screen fails to open.
        user_Login       = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha       = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao  = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor  = getIntent().getSerializableExtra("sSistemaColetor").toString();

        // utilizando o layout_validar para mostrar o Validar Etiqueta
        editEtiquetawEstoque = (EditText)findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("Código da wEntrada");
        // Restricts the soft keyboard to digits.
        editEtiquetawEstoque.setInputType(InputType.TYPE_CLASS_NUMBER);
        btValidar = (Button)findViewById(R.id.btValidar);
        listaItens = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listaDocumentos);

        ConferirPalete = false;
        eventos();
        // Clears the field and loads the pending list for the first time.
        setFocusWEstoque();
    }

    /**
     * Launchers are registered as field initializers, before onCreate runs, because the activity
     * result API requires registration before the activity is started. This one serves the
     * error-saving call, and only a cancel is acted on.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_CANCELED)
                    finalizaActivity();
            });

    /**
     * Any result other than a cancel, including errors, goes on to analisaRetorno.
     */
    ActivityResultLauncher<Intent> start_listaDocumentosPendentes = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            if (result.getResultCode()==RESULT_CANCELED)
                finalizaActivity();
            else
                retornoListaDocumentosPendentes(result.getResultCode(), result.getData());
        });

    /**
     * A non-cancel return from ConferirEntrada01 resets the field and reloads the pending list, so
     * the cards reflect the server after the check.
     */
    ActivityResultLauncher<Intent> start_abreTelaConferenciaEntrada = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode()==RESULT_CANCELED)
                    finalizaActivity();
                else
                    setFocusWEstoque();
            });

    private void eventos() {

        btValidar.setOnClickListener(v -> ConsultaVerificarWEntrada());

        // The card's title was filled from cod_we in preencherDocumentosPendentes, so a tap runs
        // the same validation as typing that code and pressing the button.
        listView.setOnItemClickListener((adapterView, view, itemIndex, l) -> {
            Object itemObject = adapterView.getAdapter().getItem(itemIndex);
            ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;

            item_selecionado = itemListViewCard.getLblTitulo();
            editEtiquetawEstoque.setText(item_selecionado);
            btValidar.performClick();
        });
    }

    // --- Lista Documentos Pendentes ---////////////////////////////////////////////////////////////
    private void listaDocumentosPendentes() {
        // Asks the service for the pending entries with no parameters; the response comes back
        // through start_listaDocumentosPendentes.
        Intent intent = new Intent(ConferirEntrada.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_confent_livres.json");
        intent.putExtra("parametros", new ArrayList());
        start_listaDocumentosPendentes.launch(intent);
    }

    private void retornoListaDocumentosPendentes(int resultCode, Intent data) {
        // The extra argument 1 is passed only on this call; the validation call uses the shorter
        // form.
        String retorno = funcoes.analisaRetorno(ConferirEntrada.this, resultCode, data, 1);

        // An empty result means failure. A message is saved through salvarErros only when
        // getErroTruncado has one, and the list is left as it was.
        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(ConferirEntrada.this, startIntent_all, retorno1, user_Login,
                        user_Senha, url_BaseConexao);
            }
        } else {
            preencherDocumentosPendentes(retorno);
        }
    }
    private void preencherDocumentosPendentes(String retorno) {

        try {
            JSONObject jsonObj = new JSONObject(retorno);
            JSONArray items = jsonObj.getJSONArray("data");
            // One nested list is reused for all records. Calling clear() on each pass works
            // because the ItemListViewCard constructor copies the strings out before the next
            // record refills the list.
            List<List> ListLabelConteudo = new ArrayList<>();

            listaItens.clear();
            String colorCardView = "#FFFFFF";  // cor padrao de fundo
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                ListLabelConteudo.clear();
                String lblConteudo = itemLido.getString("cod_we");
                String txtConteudo = "";
                // Entry 0 becomes the card title; its "0" color is not read, since the constructor
                // takes only element 0 of this entry.
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                lblConteudo = "wEntrada:";
                txtConteudo = itemLido.getString("cod_we");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FF0000"));
                lblConteudo = "Cliente:";
                txtConteudo = itemLido.getString("ssigla_wcli") + " - " + itemLido.getString("snome_wcli");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                lblConteudo = "Fornecedor:";
                txtConteudo = itemLido.getString("snome_emp");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                lblConteudo = "Nota Fiscal:";
                txtConteudo = itemLido.getString("nnumero_nfs");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                try { // despresa exibir sigla do armazem e sigla do wms, nao sao sempre preenchidos, nesse caso da codigo de erro
                    lblConteudo = "Unid/Arm:";
                    // If either key cannot be read, only this row is dropped; the catch does not
                    // abandon the card.
                    txtConteudo = itemLido.getString("snome_uni") + "/" +
                            itemLido.getString("snome_wms");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                } catch (Exception ignored) { }
                // Rows 1 to 4 are always filled and row 5 only when Unid/Arm was read, while row 6
                // stays empty for every pending entry.
                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, colorCardView));
            }
        } catch (Exception erro) {
            // Any other missing key, or a body without "data", ends here without replacing the
            // adapter. The dialog's OK resets the field and requests the list again.
            mensagem = funcoes.mensagem(ConferirEntrada.this,
                    0, "Erro",
                    "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusWEstoque();
            });
            mensagem.show();
            return;
        }
        int layoutId = R.layout.layout_cardview;
        // A new adapter is set on every successful load, built on the shared listaItens.
        AdapterCardView adapterCardView = new AdapterCardView(ConferirEntrada.this, listaItens, layoutId, 1, (float) 2.7);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }

    // --- Funcoes para manipulacao do layout principal---////////////////////////////////////////////////
    private void setFocusWEstoque() {
        btValidar.setVisibility(View.VISIBLE);
        // Every reset also reloads the pending list. So each path that ends here refreshes the
        // cards: empty input, failed validation, the finished-check warning and a return from
        // ConferirEntrada01.
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
        listaDocumentosPendentes();
    }

    /// --- Consulta Verificar wEntrada ( caso seja valida abre a proxima atividade somente depois de verificar tipo_conferencia no retorno)
    private void ConsultaVerificarWEntrada() {
        // Writes the processed code back into the field, so the emptiness test, the request and
        // the cod_we extra sent later all use the same text.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
        // Blank input sends nothing and just resets the field.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            setFocusWEstoque();
        }
        else {
            List<String> strParametro = new ArrayList<>();
            strParametro.add(funcoes.getParametroToString("cod_we", editEtiquetawEstoque.getText().toString()));
            // The service name is fixed; the parameter list is sent as its toString text.
            strParametro.add(funcoes.getParametroToString("servico", "conferir_produto"));
            Intent intent = new Intent(ConferirEntrada.this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("metodo", "coletors/validacao_we.json");
            intent.putExtra("parametros", strParametro.toString());
            start_ConsultaVerificarWEntrada.launch(intent);
        }
    }

    /**
     * Though it appears after its first use in code, it is still a field initializer, so it is
     * registered during construction like the others.
     */
    ActivityResultLauncher<Intent> start_ConsultaVerificarWEntrada = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_CANCELED)
                    finalizaActivity();
                else
                    retornoConsultaVerificarWEntrada(result.getResultCode(), result.getData());
            });

    private void retornoConsultaVerificarWEntrada(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(ConferirEntrada.this, resultCode, data);

        // On failure the field is reset and the pending list reloaded before any error is saved.
        if (retorno.equals("")) {
            setFocusWEstoque();
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(ConferirEntrada.this, startIntent_all, retorno1, user_Login,
                        user_Senha, url_BaseConexao);
            }
        } else {
            VerificaRetornoWEntrada(retorno);
        }
    }
    private void VerificaRetornoWEntrada(String retorno) {
        String returnREST = funcoes.getValorChaveREST(retorno, "tipo_conferencia");
        // retorna o valor da chave tipo_conferencia
        // 2 - conferencia por palete
        // 3 - conferencia finalizada
        if (returnREST.equals("3")) {
            mensagem = funcoes.mensagem(ConferirEntrada.this,
                    3, "Aviso!",
                    "Esta conferencia já está finalizada!");
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusWEstoque();
            });
            mensagem.show();
        } else {
            // Any value other than "3" opens the next screen, and only "2" marks pallet checking.
            // Example: "2" sends conferirPalete "S", while "1" or any other value sends "N".
            ConferirPalete = returnREST.equals("2");
            abreTelaConferenciaEntrada(retorno);
        }
    }
    private void abreTelaConferenciaEntrada(String retorno) {
        Intent intent = new Intent(ConferirEntrada.this, ConferirEntrada01.class);
        intent.putExtra("sLogin",  user_Login);
        intent.putExtra("sSenha",  user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor",  sSistemaColetor);
        // The whole validation response goes along as "detalhe" for ConferirEntrada01.
        intent.putExtra("detalhe", retorno);
        String sConferirPalete = "N";
        if (ConferirPalete)
            sConferirPalete = "S";
        intent.putExtra("conferirPalete",  sConferirPalete);
        // The field still holds the validated code here, since nothing has reset it since
        // ConsultaVerificarWEntrada ran.
        intent.putExtra("cod_we", editEtiquetawEstoque.getText().toString());
        start_abreTelaConferenciaEntrada.launch(intent);
    }
}
