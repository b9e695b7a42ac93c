/*
 * Runs a screen for checking one goods entry: it reads the entry's JSON detail and session values
 * from the launching Intent, lets the user pick a product, embalagem, quantity and the attributes
 * that product requires, and sends each launch to the server. Each server request here starts the
 * ConexaoREST activity through an ActivityResultLauncher, and each launcher hands its reply to a
 * matching result method, so work continues only after the reply arrives. preencherDadosProduto is
 * the hub: choosing a product rebuilds the price list, shows or collapses the optional rows and
 * requests the product's embalagens, whose reply fills comboEmbalagem. A launch can also be
 * reopened from the listing screen, which fills the form and sets sCod_wepdc so the next save
 * edits that line. The menu can finish the whole check after two confirmations, which closes the
 * screen with result code 1.
 */
package br.com.ixrodor.coletor.conferir;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaPesquisas;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferirEntrada01 extends AppCompatActivity {

    /**
     * Shared helper for dialogs, REST reply parsing, parameter strings and date checks; every
     * request and message in this class goes through it.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * Holds the dialog builder created last; each error or confirmation overwrites it before
     * calling show.
     */
    private DroidDialog.Builder mensagem;

    /**
     * Null until onCreateOptionsMenu runs, which is why every later access to the finish item
     * checks it first.
     */
    private Menu myMenu;

    /**
     * Session values copied from the launching Intent and forwarded unchanged in every Intent this
     * screen starts.
     */
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;

    /**
     * Launcher whose result is ignored; it is only handed to salvarErros when a reply came back
     * truncated. All launchers are registered as field initializers because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
            }
    );

    /**
     * Each launcher below pairs one started activity with one result method, so a reply is
     * processed where the kind of its request is known.
     */
    ActivityResultLauncher<Intent> start_ConsultaEmbalagem = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                resultConsultaEmbalagem(result.getResultCode(), result.getData());
            }
    );
    ActivityResultLauncher<Intent> start_PesquisarFabricante = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                resultPesquisarFabricante(result.getResultCode(), result.getData());
            }
    );
    ActivityResultLauncher<Intent> start_GravarLancamento = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                resultGravarLancamento(result.getResultCode(), result.getData());
            }
    );
    ActivityResultLauncher<Intent> start_FinalizarConferencia = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                resultFinalizarConferencia(result.getResultCode(), result.getData());
            }
    );
    ActivityResultLauncher<Intent> start_VisualizarLancamentosEfetuados = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                resultVisualizarLancamentosEfetuados(result.getResultCode(), result.getData());
            }
    );

    //Recebe dados da tela anterior (Listagem de Entradas pré-definidas)
    private String detalhe;
    /**
     * Flag from the previous screen: "S" focuses the palete field and "N" collapses its row; the
     * palete checks in gravarLancamento run only while that row is visible.
     */
    private String ConferirPalete;
    /**
     * Key of the entry being checked; sent with the embalagem query, every save, the listing and
     * the finish request.
     */
    private String codWE;
    /**
     * Read from detalhe in onCreate; "0" keeps the finish menu item hidden until a launch has been
     * saved.
     */
    private String tipo_conferencia;

    //Componentes
    private LinearLayout linhaPalete;
    private EditText editPalete;
    private Spinner comboCodigo;
    private TextView lblDescricao;
    private LinearLayout linhaQuantidade;
    private EditText editQuantidade;
    private TextView lblTipoEmbalagem;
    private Spinner comboEmbalagem;

    private LinearLayout linhaEmbSec;

    private LinearLayout linhaLote;
    private LinearLayout linhaSerie;
    private LinearLayout linhaPatrimonio;
    private LinearLayout linhaDataFabricacao;
    private LinearLayout linhaDataValidade;

    private EditText editEmbSec;

    private LinearLayout linhaPreco;
    private Spinner comboPreco;

    private EditText editLote;
    private EditText editSerie;
    private TextView lblFabricante;
    private ImageView btFabricante;
    private EditText editDataFabricacao;
    private EditText editDataValidade;
    private EditText editPatrimonio;

    private TextView lta_padrao;

    private Button btValidar;

    private FloatingActionButton btnNextPage;

    //ComboBox
    private List<String> listaCodigo;
    /**
     * Embalagem entries shown as "code => name"; listaTipoEmbalagem holds each one's dispensing
     * type at the same index, which the embalagem combo listener relies on.
     */
    private List<String> listaEmbalagem;
    private List<String> listaTipoEmbalagem;
    /**
     * Top-level nemb_sec value of detalhe; any value other than "0" shows the secondary embalagem
     * row, whatever product is selected.
     */
    private String embSec;
    /**
     * Non-blank unit prices of every detalhe line for the selected product, in detalhe order;
     * duplicates are kept.
     */
    private List<String> listaPreco;

    /**
     * Empty for a new launch; set to the key of a launch loaded from the listing and sent as
     * cod_wepdc, so a save after loading refers to that line.
     */
    private String sCod_wepdc;
    /**
     * Embalagem and price of the line loaded from the listing, selected again by every later
     * embalagem reply and product reload; cleared with sCod_wepdc.
     */
    private String sEmbalagemEdicao = "";
    private String sPrecoEdicao = "";
    /**
     * Empty means no fabricante chosen, which gravarLancamento rejects. setValoresIniciais leaves
     * it and lblFabricante as they are, so a chosen fabricante carries over to the next launch.
     */
    private String codFabricante;

    /**
     * Returns result code 1 with the received Intent as data and closes the screen; used both for
     * the back key and after a successful finish request.
     */
    private void finalizaActivity() {
        setResult(1, getIntent());
        finish();
    }

    /**
     * Back always leaves through finalizaActivity, so the caller sees result code 1 whether or not
     * anything was saved.
     */
    @Override
    public void onBackPressed() {
        finalizaActivity();
    }


    /**
     * tipo_conferencia is set in onCreate, which runs before the menu is created, so the finish
     * item starts hidden for "0" and shown otherwise. mutate gives this icon its own drawable
     * state, so the red tint does not spread to other uses of the same resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_conferir_entrada, menu);

        myMenu = menu;

        myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(!tipo_conferencia.equals("0"));

        Drawable itemDrawable = menu.findItem(R.id.menu_finalizar_entrada).getIcon();
        if (itemDrawable != null) {
            itemDrawable.mutate();
            itemDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the finish item is handled here; it opens the first of two confirmation dialogs.
        if (id == R.id.menu_finalizar_entrada) {
            PerguntaFinalizarConferencia();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the seven extras read below must be present, since toString is called on it
     * directly. Views are wired by setEventos before the combos are filled, so their listeners are
     * in place when the first product is selected.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_conferir_entrada);
        setTitle("Detalhes da Entrada");

        //Recebendo parametros da Activity anterior!
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        detalhe = getIntent().getSerializableExtra("detalhe").toString();
        ConferirPalete = getIntent().getSerializableExtra("conferirPalete").toString();
        codWE = getIntent().getSerializableExtra("cod_we").toString();

        // Must be read before the options menu is built, since onCreateOptionsMenu compares it
        // without a null check.
        tipo_conferencia = funcoes.getValorChaveREST(detalhe, "tipo_conferencia");

        listaCodigo = new ArrayList<>();
        listaEmbalagem = new ArrayList<>();
        listaTipoEmbalagem = new ArrayList<>();
        listaPreco = new ArrayList<>();
        // Starts empty, so a fabricante must be searched before the first save.
        codFabricante = "";

        //Localizar elementos da tela
        linhaPalete = findViewById(R.id.linhaPalete);
        editPalete = findViewById(R.id.editPalete);
        comboCodigo = findViewById(R.id.comboCodigo);
        lblDescricao = findViewById(R.id.lblDescricao);
        linhaQuantidade = findViewById(R.id.linhaQuantidade);
        editQuantidade = findViewById(R.id.editQuantidade);
        lblTipoEmbalagem = findViewById(R.id.lblTipoEmbalagem);
        comboEmbalagem = findViewById(R.id.comboEmbalagem);
        linhaEmbSec = findViewById(R.id.linhaEmbSec);
        linhaLote = findViewById(R.id.linhaLote);
        linhaSerie = findViewById(R.id.linhaSerie);
        linhaPatrimonio = findViewById(R.id.linhaPatrimonio);
        linhaDataFabricacao = findViewById(R.id.linhaDataFabricacao);
        linhaDataValidade = findViewById(R.id.linhaDataValidade);
        editEmbSec = findViewById(R.id.editEmbSec);
        linhaPreco = findViewById(R.id.linhaPreco);
        comboPreco = findViewById(R.id.comboPreco);
        editLote = findViewById(R.id.editLote);
        editSerie = findViewById(R.id.editSerie);
        lblFabricante = findViewById(R.id.lblFabricante);
        btFabricante = findViewById(R.id.btFabricante);
        editDataFabricacao = findViewById(R.id.editDataFabricacao);
        editDataValidade = findViewById(R.id.editDataValidade);
        editPatrimonio = findViewById(R.id.editPatrimonio);

        btValidar = findViewById(R.id.btValidar);
        btnNextPage = findViewById(R.id.btnNextPage);

        lta_padrao = findViewById(R.id.lblLtaPadrao);

        //Seta eventos
        setEventos();

        //Posiciona o cursor
        if (ConferirPalete.equals("S")) {
            // Values other than "S" and "N" neither focus nor hide the palete row.
            editPalete.requestFocus();
        }

        //Oculta o Palete?
        if (ConferirPalete.equals("N")) {
            // Besides GONE, the row height is forced to zero, the same pattern used for every
            // optional row in preencherDadosProduto.
            linhaPalete.setVisibility(View.GONE);
            LayoutParams params = linhaPalete.getLayoutParams();
            params.height = 0;
            linhaPalete.setLayoutParams(params);
        }

        //Preenche combos
        preencherValoresRecebidos();

        // Clears the form after the combo is filled; it calls preencherDadosProduto again, so the
        // product details are rebuilt and another embalagem request is started.
        setValoresIniciais();

    }

    /**
     * Resets the entry fields and the edit state for a fresh launch, then rebuilds the selected
     * product's rows and embalagem list; the product selection and the fabricante are kept. Called
     * on start, after each saved launch, from the aviso dialog's OK, when the listing returns code
     * 0 and when a finish request fails.
     */
    private void setValoresIniciais() {
        //Valores iniciais
        btValidar.setVisibility(View.INVISIBLE);

        editPalete.setText("");
        lblDescricao.setText("");
        editQuantidade.setText("");

        editEmbSec.setText("");
        editLote.setText("");
        editSerie.setText("");

        editDataFabricacao.setText("");
        editDataValidade.setText("");

        editPatrimonio.setText("");

        // Clearing these turns the next save into a new line and stops the next embalagem reply
        // and price rebuild from selecting the edited values again.
        sCod_wepdc = "";
        sEmbalagemEdicao = "";
        sPrecoEdicao = "";

        // The dates cleared above are refilled here for products without validade, with today's
        // date and the fixed validade.
        preencherDadosProduto();
    }

    private void setEventos() {

        editPalete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When the palete field loses focus with non-blank text, the product list is rebuilt from
        // detalhe and the product chosen in the combo is selected again.
        editPalete.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (hasFocus == false) {
                if (!editPalete.getText().toString().trim().equals("")) {
                    //Recebe o valores do detalhe informado
                    preencherValoresRecebidos();
                    //Preenche os detalhes do produto
                    preencherDadosProduto();
                }
            }
        });

        comboCodigo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Rebuilds prices, optional rows and the embalagem request for the newly chosen
                // product, then moves focus to the first field the user must fill.
                preencherDadosProduto();

                comboEmbalagem.requestFocus();
                if (linhaEmbSec.getVisibility() == View.VISIBLE) {
                    editEmbSec.requestFocus();
                } else {
                    editQuantidade.requestFocus();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        comboEmbalagem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // listaTipoEmbalagem is filled in step with listaEmbalagem, so the selected
                // position also gives the dispensing type shown in lblTipoEmbalagem.
                int ponteiro = comboEmbalagem.getSelectedItemPosition();
                if (ponteiro >= 0) {
                    lblTipoEmbalagem.setText(listaTipoEmbalagem.get(ponteiro).toString());
                }

                if (linhaEmbSec.getVisibility() == View.VISIBLE) {
                    editEmbSec.requestFocus();
                } else {
                    editQuantidade.requestFocus();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        editEmbSec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //Embalagem secundária deve ser maior que zero

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, but only while the row is shown and the text is not
                // blank. Text Float cannot parse, such as "2,5", shows the exception in a dialog
                // and leaves nEmbSec at 0, so the quick message follows as well; "0" or "-1" give
                // only the quick message.
                if (linhaEmbSec.getVisibility() == View.VISIBLE) {
                    if (!editEmbSec.getText().toString().trim().equals("")) {
                        float nEmbSec = 0;
                        try {
                            nEmbSec = Float.parseFloat(editEmbSec.getText().toString().trim());
                        } catch (Exception erro) {
                            mensagem = funcoes.mensagem(ConferirEntrada01.this, 0, "Erro", erro.toString());
                            mensagem.positiveButton("Ok", dialog -> {
                                dialog.dismiss();
                            });
                            mensagem.show();
                        }
                        if (nEmbSec <= 0) {
                            funcoes.mensagemRapida(ConferirEntrada01.this, 1, "Preencha a Embalagem Secundária!");
                            editEmbSec.requestFocus();
                        }
                    }
                }
            }
        });

        editQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //Quantidade é obrigatória
            //só permite desenhar o botão se a quantidade for maior que zero

            @Override
            public void afterTextChanged(Editable s) {
                // Sets the save button from the field: "2.5" shows it, while "0", blank text or
                // text Float cannot parse hide it; unparseable text such as "2,5" also shows the
                // exception in a dialog, because nQuantidade then stays 0.
                float nQuantidade = 0;
                String testeQuantidade = editQuantidade.getText().toString().trim();
                if (!testeQuantidade.trim().equals("")) {
                    try {
                        nQuantidade = Float.parseFloat(editQuantidade.getText().toString().trim());
                    } catch (Exception erro) {
                        mensagem = funcoes.mensagem(ConferirEntrada01.this, 0, "Erro", erro.toString());
                        mensagem.positiveButton("Ok", dialog -> {
                            dialog.dismiss();
                        });
                        mensagem.show();
                    }

                    if (nQuantidade <= 0) {
                        btValidar.setVisibility(View.INVISIBLE);
                        editQuantidade.requestFocus();
                        return;
                    }

                    btValidar.setVisibility(View.VISIBLE);

                } else {
                    btValidar.setVisibility(View.INVISIBLE);
                }
            }
        });

        //Abre uma tela p/ Pesquisar Fabricante
        btFabricante.setOnClickListener(view -> {
            // Opens the fabricante search; its result arrives in resultPesquisarFabricante.
            pesquisarFabricante();
        });

        //Formatação de datas
        editDataFabricacao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Inserts slashes into eight characters typed without one, so "12345678" becomes
                // "12/34/5678", then moves on to validade. setText fires this watcher again, but
                // the new text has a slash, so it stops there; text of any other length is left as
                // typed.
                String data = editDataFabricacao.getText().toString();
                if (!data.trim().equals("")) {
                    int posicaoBarra = data.indexOf("/");
                    if ((posicaoBarra < 0) && (data.length() == 8)) {
                        data = data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4, 8);
                        editDataFabricacao.setText(data);
                        editDataValidade.requestFocus();
                    }
                }

            }
        });
        editDataValidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same slash insertion as the fabricação field, then moves on to the patrimonio
                // field.
                String data = editDataValidade.getText().toString();
                if (!data.trim().equals("")) {
                    int posicaoBarra = data.indexOf("/");
                    if ((posicaoBarra < 0) && (data.length() == 8)) {
                        data = data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4, 8);
                        editDataValidade.setText(data);
                        editPatrimonio.requestFocus();
                    }
                }

            }
        });

        // FIM Formatação de datas

        //Grava entrada da mercadoria
        btValidar.setOnClickListener(view ->
                gravarLancamento()
        );

        //Visualizar lançamentos efetuados!
        btnNextPage.setOnClickListener(view -> {
            // Opens the list of launches already saved for this entry; its result can reset the
            // form or load a launch for editing.
            visualizarLancamentosEfetuados();
        });

    }

    private void avaliaEditPalete() {
        if (linhaPalete.getVisibility() == View.VISIBLE) {
            if (!editPalete.getText().toString().trim().equals("")) {
                btValidar.setVisibility(View.INVISIBLE);
                funcoes.mensagemRapida(ConferirEntrada01.this, 1, "Preencha o numero do Palete!");
                editPalete.requestFocus();
            } else {
                if (!funcoes.validaString(editPalete.getText().toString().trim())) {
                    funcoes.mensagemRapida(ConferirEntrada01.this, 1, "Palete não pode conter caracteres especiais!");
                    editPalete.setText("");
                    editPalete.requestFocus();
                }
            }
        }
    }

    /**
     * Fills the product combo from detalhe's "data" array as "code => name". Codes must not
     * contain "=>", because the code is cut at its first occurrence. The product selected before
     * stays selected (the first one when none was), so every request started here is for it.
     */
    private void preencherValoresRecebidos() {
        //***************************************************************************************************************
        //Recebe o valores do detalhe informado
        //***************************************************************************************************************

        embSec = funcoes.getValorChaveREST(detalhe, "nemb_sec");

        // Read errors are shown in a dialog. A failure inside the loop leaves listaCodigo with the
        // entries read so far; one before it leaves the previous list, since the clear comes after
        // the data array is read.
        try {
            JSONObject mainObjectDetalhe = new JSONObject(detalhe);
            JSONArray items = mainObjectDetalhe.getJSONArray("data");

            listaCodigo.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                String codProduto = itemLido.getString("scod_for_prod");
                String nomeProduto = itemLido.getString("snome_prod").trim();

                listaCodigo.add(codProduto + " => " + nomeProduto);
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
            });
            mensagem.show();
        }

        int posicaoProduto = Math.max(comboCodigo.getSelectedItemPosition(), 0);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCodigo);
        comboCodigo.setAdapter(adapter);
        comboCodigo.setSelection(posicaoProduto);

        //Ocultar ou Exibir o botão finalizar conferencia (tipo = 0 = entrada sem cabecalho/manual)
        //tipo <> 0 ...por defasagem!
        if ((tipo_conferencia.equals("0")) && (myMenu != null)) {
            // This only hides the item; for other types it keeps whatever visibility
            // onCreateOptionsMenu or a saved launch gave it.
            myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(false);
        }

        //***************************************************************************************************************
        // FIM Recebe o valores do detalhe informado
        //***************************************************************************************************************

        preencherDadosProduto();

    }

    /**
     * Rebuilds everything that depends on the selected product: the description, lta_padrao, the
     * price combo, the optional rows and the embalagem list. The combo must hold at least one
     * item, since getSelectedItem is used directly. Items read "code => name", so "A1 => Caixa"
     * gives the description "Caixa" and the code "A1".
     */
    private void preencherDadosProduto() {
        String codProduto = comboCodigo.getSelectedItem().toString();

        //Preenche a descrição do produto
        String sDescricaoProduto = codProduto.substring(codProduto.indexOf("=>") + 2);
        sDescricaoProduto = sDescricaoProduto.trim();
        lblDescricao.setText(sDescricaoProduto);

        //Código do produto selecionado
        String codigo = codProduto.substring(0, codProduto.indexOf("=>")).trim();

        //Busca campos de visualização/digitação do produto selecionado!
        String bvalidade_prod = "";
        String blote_prod = "";
        String bserie_prod = "";
        String bpatrimonio_prod = "";

        // Every detalhe line whose trimmed scod_for_prod equals the code adds its price; the four
        // flags and lta_padrao come from the first matching line with a non-empty value. A read
        // error, such as a missing key, stops the scan and shows a dialog, keeping the values
        // gathered so far.
        try {
            JSONObject mainObjectDetalhe = new JSONObject(detalhe);
            JSONArray items = mainObjectDetalhe.getJSONArray("data");
            listaPreco.clear();

            String slta_padrao = "";
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                String produtoLido = itemLido.getString("scod_for_prod");
                if (produtoLido.trim().equals(codigo)) {
                    String precoProduto = itemLido.getString("dvalorunitario_np");

                    if (!precoProduto.trim().isEmpty()) {
                        listaPreco.add(precoProduto);
                    }

                    if (bvalidade_prod.isEmpty()) {
                        bvalidade_prod = itemLido.getString("bvalidade_prod");
                    }
                    if (blote_prod.isEmpty()) {
                        blote_prod = itemLido.getString("blote_prod");
                    }
                    if (bserie_prod.isEmpty()) {
                        bserie_prod = itemLido.getString("bserie_prod");
                    }
                    if (bpatrimonio_prod.isEmpty()) {
                        bpatrimonio_prod = itemLido.getString("bpatrimonio_prod");
                    }
                    // An empty value, or the text "null" that org.json's getString returns for a
                    // JSON null, is shown as NÃO DEFINIDO!. When no line matches, lta_padrao keeps
                    // its previous text.
                    if (slta_padrao.isEmpty()) {
                        slta_padrao = itemLido.getString("lta_padrao");
                        if (slta_padrao.isEmpty()) {
                            slta_padrao = "NÃO DEFINIDO!";
                        }
                        if (slta_padrao.equals("null")) {
                            slta_padrao = "NÃO DEFINIDO!";
                        }

                        lta_padrao.setText(slta_padrao);
                    }

                }
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
            });
            mensagem.show();
        }

        //Ocultar ou Exibir o campo de "Preço de Aquisição"
        if (!listaPreco.isEmpty()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaPreco);
            comboPreco.setAdapter(adapter);
            // Selects the price of the launch being edited; indexOf gives -1 when sPrecoEdicao is
            // empty or not listed, and Math.max turns that into the first price.
            comboPreco.setSelection(Math.max(listaPreco.indexOf(sPrecoEdicao), 0));

            LayoutParams params = linhaPreco.getLayoutParams();
            // A shown row copies the quantity row's current height, so the visible optional rows
            // match it.
            params.height = linhaQuantidade.getHeight();
            linhaPreco.setLayoutParams(params);
            linhaPreco.setVisibility(View.VISIBLE);
        } else {
            LayoutParams params = linhaPreco.getLayoutParams();
            params.height = 0;
            linhaPreco.setLayoutParams(params);
            linhaPreco.setVisibility(View.GONE);
        }

        //Ocultar ou Exibir o campo de "Embalagem Secundária"
        LayoutParams paramsEmbSec = linhaEmbSec.getLayoutParams();
        // Driven by the entry-wide embSec, not by the product's flags.
        if (!embSec.equals("0")) {
            paramsEmbSec.height = linhaQuantidade.getHeight();
            linhaEmbSec.setLayoutParams(paramsEmbSec);
            linhaEmbSec.setVisibility(View.VISIBLE);
        } else {
            paramsEmbSec.height = 0;
            linhaEmbSec.setLayoutParams(paramsEmbSec);
            linhaEmbSec.setVisibility(View.GONE);
        }

        //Ocultar ou Exibir o campo de "Lote"
        LayoutParams paramsBLote_prod = linhaLote.getLayoutParams();
        // Lote, série, patrimônio and validade rows appear only when their flag is exactly "1";
        // any other value, or no matching line, collapses them.
        if (blote_prod.equals("1")) {
            paramsBLote_prod.height = linhaQuantidade.getHeight();
            linhaLote.setLayoutParams(paramsBLote_prod);
            linhaLote.setVisibility(View.VISIBLE);
        } else {
            paramsBLote_prod.height = 0;
            linhaLote.setLayoutParams(paramsBLote_prod);
            linhaLote.setVisibility(View.GONE);
        }

        //Ocultar ou Exibir o campo de "Série"
        LayoutParams paramsBSerie_prod = linhaSerie.getLayoutParams();
        if (bserie_prod.equals("1")) {
            paramsBSerie_prod.height = linhaQuantidade.getHeight();
            linhaSerie.setLayoutParams(paramsBSerie_prod);
            linhaSerie.setVisibility(View.VISIBLE);
        } else {
            paramsBSerie_prod.height = 0;
            linhaSerie.setLayoutParams(paramsBSerie_prod);
            linhaSerie.setVisibility(View.GONE);
        }

        //Ocultar ou Exibir o campo de "Patrimonio"
        LayoutParams paramsBPatrimonio_prod = linhaPatrimonio.getLayoutParams();
        if (bpatrimonio_prod.equals("1")) {
            paramsBPatrimonio_prod.height = linhaQuantidade.getHeight();
            linhaPatrimonio.setLayoutParams(paramsBPatrimonio_prod);
            linhaPatrimonio.setVisibility(View.VISIBLE);
        } else {
            paramsBPatrimonio_prod.height = 0;
            linhaPatrimonio.setLayoutParams(paramsBPatrimonio_prod);
            linhaPatrimonio.setVisibility(View.GONE);
        }

        //Ocultar ou Exibir o campo de "Fabricação" + "Validade"
        LayoutParams paramsFabricacao = linhaDataFabricacao.getLayoutParams();
        LayoutParams paramsValidade = linhaDataValidade.getLayoutParams();

        if (bvalidade_prod.equals("1")) {
            paramsFabricacao.height = linhaQuantidade.getHeight();
            linhaDataFabricacao.setLayoutParams(paramsFabricacao);
            linhaDataFabricacao.setVisibility(View.VISIBLE);

            paramsValidade.height = linhaQuantidade.getHeight();
            linhaDataValidade.setLayoutParams(paramsValidade);
            linhaDataValidade.setVisibility(View.VISIBLE);
        } else {
            // Hidden date rows still get values because gravarLancamento requires both dates:
            // fabricação becomes today's date and validade the same far limit that
            // gravarLancamento passes to compararDatas.
            paramsFabricacao.height = 0;
            linhaDataFabricacao.setLayoutParams(paramsFabricacao);
            linhaDataFabricacao.setVisibility(View.GONE);
            String data = funcoes.getDataFromDataHora(funcoes.getDataHoraAtual());
            editDataFabricacao.setText(data);

            paramsValidade.height = 0;
            linhaDataValidade.setLayoutParams(paramsValidade);
            linhaDataValidade.setVisibility(View.GONE);
            editDataValidade.setText("31/12/2099");
        }

        //******************************************************************************
        // INICIO CONSULTA EMBALAGEM
        //******************************************************************************
        consultaEmbalagem(codigo);

    }

    /**
     * Asks the server for the product's embalagens through ConexaoREST; parametros is the List's
     * toString form, such as "[a, b]" for two entries. The reply is handled in
     * resultConsultaEmbalagem after this method and its caller have returned.
     */
    private void consultaEmbalagem(String codProduto) {
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codWE));
        strParametro.add(funcoes.getParametroToString("scod_for_prod", codProduto));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/lista_embalagens.json");
        intent.putExtra("parametros", strParametro.toString());

        start_ConsultaEmbalagem.launch(intent);
    }

    /**
     * analisaRetorno yields an empty string when the request failed; the embalagem combo then
     * keeps its previous items, and a truncated reply is reported to the server through
     * salvarErros.
     */
    private void resultConsultaEmbalagem(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        //Ocorreu erro?
        if (retorno.equals("")) {
            //Busca erro caso o retorno venha um texto truncado
            String retorno1 = funcoes.getErroTruncado();
            //Ocorreu erros?
            if (!retorno1.equals("")) {
                //Envia erro truncado para o servidor!
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        //******************************************************************************
        // FIM CONSULTA EMBALAGEM
        //******************************************************************************

        setComboEmbalagem(retorno);

    }

    /**
     * Rebuilds both parallel lists from the reply's data array. A missing or blank
     * sdispensacao_prod becomes Não Informado. Exactly one embalagem disables the combo so the
     * choice cannot change, and an empty array leaves it enabled with no items.
     */
    private void setComboEmbalagem(String retorno) {
        try {
            JSONObject mainObjectDetalhe = new JSONObject(retorno);
            JSONArray items = mainObjectDetalhe.getJSONArray("data");

            listaEmbalagem.clear();
            listaTipoEmbalagem.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                String codEmbalagem = itemLido.getString("cod_prodemb");
                String nomeEmbalagem = itemLido.getString("snome_prodemb").trim();

                listaEmbalagem.add(codEmbalagem + " => " + nomeEmbalagem);

                String sdispensacao_prod = "Não Informado";
                try {
                    sdispensacao_prod = itemLido.getString("sdispensacao_prod").trim();
                } catch (Exception erro) {

                }
                if (sdispensacao_prod.equals("")) {
                    sdispensacao_prod = "Não Informado";
                }
                listaTipoEmbalagem.add(sdispensacao_prod);
            }

            //Habilitando Combo!
            comboEmbalagem.setEnabled(true);

            //Tem somente opção, desabilitar combo!
            if (items.length() == 1) {
                comboEmbalagem.setEnabled(false);
            }

        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaEmbalagem);
        comboEmbalagem.setAdapter(adapter);
        // The adapter is set even after a read error, with the entries read so far. The selection
        // goes to the edited launch's embalagem, found through getIndexFromSpinner with "=>" as
        // the separator.
        comboEmbalagem.setSelection(funcoes.getIndexFromSpinner(comboEmbalagem, sEmbalagemEdicao, "=>"));
    }

    //***************************************************************************************************************
    //Método que abre o consultaPesquisas p/ retornos a serem pesquisados!
    private void pesquisarFabricante() {
        // Clears the current fabricante before the search opens, so a cancelled search leaves none
        // and the next save asks for one. tipoConsulta "0" is the query type passed to
        // ConsultaPesquisas.
        codFabricante = "";
        lblFabricante.setText("");

        Intent intent = new Intent(ConferirEntrada01.this, ConsultaPesquisas.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("tipoConsulta", "0");
        start_PesquisarFabricante.launch(intent);
    }

    private void resultPesquisarFabricante(int resultCode, Intent data) {
        // Only result code 1 with extras is taken; cod_prodfab becomes the code that is sent, and
        // the label shows code and name joined by " - ".
        if (resultCode == 1) {
            Bundle params = (data != null) ? data.getExtras() : null;
            if (params != null) {
                codFabricante = params.getString("cod_prodfab");
                lblFabricante.setText(params.getString("cod_prodfab") + " - " + params.getString("snome_prodfab"));
                editDataFabricacao.requestFocus();

            }
        }

    }
    //***************************************************************************************************************
    // FIM pesquisa

    //***************************************************************************************************************
    //Lançar no servidor
    //***************************************************************************************************************
    @SuppressLint("SetTextI18n")
    private void gravarLancamento() {

        // Checks the form in a fixed order and stops at the first failure, showing a message and
        // focusing the field to correct. Only when every check passes are the fourteen parameters
        // sent to the save endpoint. RemovePosAmb rewrites the palete text before it is checked.
        if (linhaPalete.getVisibility() == View.VISIBLE) {
            editPalete.setText(funcoes.RemovePosAmb(editPalete.getText().toString()));

            if (editPalete.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Preencha o nr do palete!");
                mensagem.positiveButton("Ok", dialog -> {
                    dialog.dismiss();
                });
                mensagem.show();
                return;
            } else {
                if (!funcoes.validaString(editPalete.getText().toString().trim())) {
                    funcoes.mensagemRapida(this, 1, "Palete não pode conter caracteres especiais!");
                    editPalete.setText("");
                    editPalete.requestFocus();
                    return;
                }
            }
        }

        float nQuantidade = 0;
        try {
            // Blank or unparseable text leaves 0, which fails the check below just like a zero or
            // negative quantity.
            nQuantidade = Float.parseFloat(editQuantidade.getText().toString().trim());
        } catch (Exception erro) {
        }
        if (nQuantidade <= 0) {
            btValidar.setVisibility(View.INVISIBLE);
            funcoes.mensagemRapida(this, 1, "Preencha a quantidade correta!");
            editQuantidade.requestFocus();
            return;
        }

        String codProduto = comboCodigo.getSelectedItem().toString();
        // Items are built with "=>", so the code is the trimmed text before it.
        codProduto = codProduto.substring(0, codProduto.indexOf("=>")).trim();
        if (codProduto.equals("")) {
            funcoes.mensagemRapida(this, 1, "Código do produto é Obrigatório!");
            comboCodigo.requestFocus();
            return;
        }

        Object itemEmbalagem = comboEmbalagem.getSelectedItem();
        // With no embalagem selected, for example before the first reply arrives or after an empty
        // one, the fallback " => " yields an empty code and the save is refused.
        String codEmbalagem = (itemEmbalagem != null) ? itemEmbalagem.toString() : " => ";
        String codigoEmbalagem = codEmbalagem.substring(0, codEmbalagem.indexOf("=>")).trim();
        if (codigoEmbalagem.equals("")) {
            funcoes.mensagemRapida(this, 1, "Embalagem é Obrigatória!");
            comboEmbalagem.requestFocus();
            return;
        }

//========================================================================================================

        if (linhaEmbSec.getVisibility() == View.VISIBLE) {
            float nEmbSec = 0;
            try {
                nEmbSec = Float.parseFloat(editEmbSec.getText().toString().trim());
            } catch (Exception erro) {
            }
            if (nEmbSec <= 0) {
                funcoes.mensagemRapida(this, 1, "Preencha a Embalagem Secundária!");
                editEmbSec.requestFocus();
                return;
            }
        }

//========================================================================================================
        String codPreco = "";
        // Checked only while the price row is shown; with the row hidden an empty dentrada_wappd
        // is sent.
        if (linhaPreco.getVisibility() == View.VISIBLE) {
            codPreco = comboPreco.getSelectedItem().toString();
            if (codPreco.equals("")) {
                funcoes.mensagemRapida(this, 1, "Preço é Obrigatório!");
                comboPreco.requestFocus();
                return;
            }
        }

//========================================================================================================
        if (codFabricante.equals("")) {
            funcoes.mensagemRapida(this, 1, "Fabricante é Obrigatório!");
            lblFabricante.requestFocus();
            return;
        }

        // Hidden date rows hold the defaults set by preencherDadosProduto, so these two checks
        // matter for products whose validade rows are shown.
        if (editDataFabricacao.getText().toString().equals("")) {
            funcoes.mensagemRapida(this, 1, "Data de Fabricação é Obrigatória!");
            editDataFabricacao.requestFocus();
            return;
        }

        if (editDataValidade.getText().toString().equals("")) {
            funcoes.mensagemRapida(this, 1, "Data de Validade é Obrigatória!");
            editDataValidade.requestFocus();
            return;
        }

        String dtFab = editDataFabricacao.getText().toString();
        String dtVal = editDataValidade.getText().toString();

        // Each listed return of compararDatas maps to its own message and field, and any other
        // value lets the save go on. The last argument is the upper limit named in the messages
        // for codes 6 and 7.
        int comparacao = funcoes.compararDatas(dtFab, dtVal, "dd/MM/yyyy", "31/12/2099");

        if (comparacao == 1) {
            funcoes.mensagemRapida(this, 1, "Data de Fabricação é INVÁLIDA!");
            editDataFabricacao.requestFocus();
            return;
        } else if (comparacao == 2) {
            funcoes.mensagemRapida(this, 1, "Data de Validade é INVÁLIDA!");
            editDataValidade.requestFocus();
            return;
        } else if (comparacao == 4) {
            funcoes.mensagemRapida(this, 1, "Data de Fabricação não pode ser superior a data ATUAL!");
            editDataFabricacao.requestFocus();
            return;
        } else if (comparacao == 5) {
            funcoes.mensagemRapida(this, 1, "Data de Fabricação maior que a data de validade!");
            editDataFabricacao.requestFocus();
            return;
        } else if (comparacao == 6) {
            funcoes.mensagemRapida(this, 1, "Data de Fabricação maior que 31/12/2099!");
            editDataFabricacao.requestFocus();
            return;
        } else if (comparacao == 7) {
            funcoes.mensagemRapida(this, 1, "Data de Validade maior que 31/12/2099!");
            editDataValidade.requestFocus();
            return;
        }

//========================================================================================================
        //Criar o bundle de parametros p/ gravação
        List<String> strParametro = new ArrayList<>();
        // cod_wepdc is empty for a new line and holds the loaded key when editing. Fields of
        // hidden rows are still sent as they stand, such as an empty lote or the default dates.
        strParametro.add(funcoes.getParametroToString("cod_we", codWE));
        strParametro.add(funcoes.getParametroToString("cod_wepdc", sCod_wepdc));
        strParametro.add(funcoes.getParametroToString("cod_wpal", editPalete.getText().toString()));
        strParametro.add(funcoes.getParametroToString("scod_for_prod", codProduto));
        strParametro.add(funcoes.getParametroToString("dquant_wepd", editQuantidade.getText().toString()));
        strParametro.add(funcoes.getParametroToString("cod_prodemb_ORIGINAL", codigoEmbalagem));
        strParametro.add(funcoes.getParametroToString("demb_sec", editEmbSec.getText().toString()));
        strParametro.add(funcoes.getParametroToString("dentrada_wappd", codPreco));
        strParametro.add(funcoes.getParametroToString("slote_wepd", editLote.getText().toString()));
        strParametro.add(funcoes.getParametroToString("sserie_wapd", editSerie.getText().toString()));
        strParametro.add(funcoes.getParametroToString("cod_prodfab", codFabricante));
        strParametro.add(funcoes.getParametroToString("dtfabricacao_wapd", editDataFabricacao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("dtvalidade_wapd", editDataValidade.getText().toString()));
        strParametro.add(funcoes.getParametroToString("spatrimonio_wepd", editPatrimonio.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/confent_gravar_conferencia.json");
        intent.putExtra("parametros", strParametro.toString());

        // The reply arrives in resultGravarLancamento; until then the form keeps its values.
        start_GravarLancamento.launch(intent);

    }

    /**
     * On failure the form stays filled so the user can send it again. On success the form is
     * reset, the finish item shown even for tipo "0", and focus set to the first field of the next
     * launch.
     */
    private void resultGravarLancamento(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        //Ocorreu erros?
        if (retorno.equals("")) {
            //Busca erro caso o retorno venha um texto truncado
            String retorno1 = funcoes.getErroTruncado();
            //Ocorreu erros?
            if (!retorno1.equals("")) {
                //Envia erro truncado para o servidor!
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // A non-blank aviso opens a dialog with the aviso and the reply's message; the reset below
        // still runs at once, and the dialog's OK repeats it.
        String aviso = funcoes.getValorChaveREST(retorno, "aviso");
        if (!aviso.trim().equals("")) {
            confirmaLancamento(aviso, retorno);
        }

        //Limpa todos os dados da tela atual!
        setValoresIniciais();

        //Exibe o botão finalizar conferencia
        if (myMenu != null) {
            myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(true);
        }

        funcoes.mensagemRapida(this, 1, "Lançamento efetuado com sucesso!");

        if (ConferirPalete.equals("S")) {
            editPalete.requestFocus();
        } else {
            editQuantidade.requestFocus();
        }

    }

    /**
     * Shows the server's warning joined to its message; OK repeats the reset, the finish item
     * display and the success message of resultGravarLancamento.
     */
    private void confirmaLancamento(String aviso, String retorno) {
        mensagem = funcoes.mensagem(this, 1, "Aviso", aviso + " - " + funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", dialog -> {
            dialog.dismiss();

            //Limpa todos os dados da tela atual!
            setValoresIniciais();

            //Exibe o botão finalizar conferencia
            if (myMenu != null) {
                myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(true);
            }

            funcoes.mensagemRapida(this, 1, "Lançamento efetuado com sucesso!");
        });
        mensagem.show();
    }
    //***************************************************************************************************************
    // FIM Lançar no servidor

    //***************************************************************************************************************
    // Visualizar lançamentos efetuados
    //***************************************************************************************************************
    private void visualizarLancamentosEfetuados() {
        // Passes the session and the entry key to EntradaConferidaListagem; sSistemaColetor is
        // forwarded only here.
        Intent intent = new Intent(ConferirEntrada01.this, EntradaConferidaListagem.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("cod_we", codWE);
        start_VisualizarLancamentosEfetuados.launch(intent);

    }

    @SuppressLint("SetTextI18n")
    private void resultVisualizarLancamentosEfetuados(int resultCode, Intent data) {
        // Code 0 resets the form; code 2 with a retorno extra loads the first launch of its data
        // array for editing; other codes change nothing.
        if (resultCode == 0) {
            setValoresIniciais();
        }
        if (resultCode == 2) {
            Bundle params = (data != null) ? data.getExtras() : null;
            if (params != null) {
                String retorno = params.getString("retorno");
                if (retorno != null) {
                    try {
                        JSONObject mainObjectDetalhe = new JSONObject(retorno);
                        //Busca os dados da entrada localizada
                        JSONArray items = mainObjectDetalhe.getJSONArray("data");
                        JSONObject itemLido = items.getJSONObject(0);

                        // These three are set before the product is selected again, because
                        // preencherDadosProduto and the later embalagem reply use them to pick the
                        // edited price and embalagem.
                        sCod_wepdc = itemLido.getString("cod_wepdc");
                        sEmbalagemEdicao = itemLido.getString("cod_prodemb_ORIGINAL");
                        sPrecoEdicao = itemLido.getString("dentrada_wappd");

                        editPalete.setText(itemLido.getString("cod_wpal"));

                        //Obtem o codigo do produto da conferencia
                        String scodProd = itemLido.getString("scod_for_prod");

                        //Pesquisa o codigo do produto dentro da combo
                        int posicao = funcoes.getIndexFromSpinner(comboCodigo, scodProd, "=>");

                        //Seta a posicao encontrada de scodProd dentro da combo codigo!
                        comboCodigo.setSelection(posicao);
                        // This must run before the linhaEmbSec and linhaPreco visibility checks
                        // below, because it sets those rows and refills comboPreco for the loaded
                        // product. It also starts a new embalagem request, whose reply selects
                        // sEmbalagemEdicao again.
                        preencherDadosProduto();

                        //Obtem o codigo de embalagem original do produto da conferencia
                        String scodEmbalagem = itemLido.getString("cod_prodemb_ORIGINAL");

                        //Pesquisa o codigo da embalagem dentro da combo
                        int posicaoEmbalagem = funcoes.getIndexFromSpinner(comboEmbalagem, scodEmbalagem, "=>");

                        //Seta a posicao encontrada de scodEmbalagem dentro da combo embalagem!
                        comboEmbalagem.setSelection(posicaoEmbalagem);

                        //Setando valor da quantidade!
                        editQuantidade.setText(itemLido.getString("dquant_wepd"));

                        // Only rows shown for the loaded product receive values, so demb_sec is
                        // not copied when embSec is "0".
                        if (linhaEmbSec.getVisibility() == View.VISIBLE) {
                            editEmbSec.setText(itemLido.getString("demb_sec"));
                        }

                        if (linhaPreco.getVisibility() == View.VISIBLE) {
                            // Looks up the loaded price in the rebuilt listaPreco, keeping the
                            // index in posicaoEmbalagem; a price no longer listed selects the
                            // first one.
                            posicaoEmbalagem = Math.max(listaPreco.indexOf(itemLido.getString("dentrada_wappd")), 0);

                            //Seta a posicao encontrada do preço dentro da combo preço!
                            comboPreco.setSelection(posicaoEmbalagem);
                        }

                        editLote.setText(itemLido.getString("slote_wepd"));
                        editSerie.setText(itemLido.getString("sserie_wapd"));

                        //Setando labels Referente ao Fabricante
                        codFabricante = itemLido.getString("cod_prodfab");
                        // Unlike a search result, the label shows only the fabricante name, while
                        // codFabricante keeps the code that is sent.
                        lblFabricante.setText(itemLido.getString("snome_prodfab"));

                        editDataFabricacao.setText(itemLido.getString("dtfabricacao_wapd"));
                        editDataValidade.setText(itemLido.getString("dtvalidade_wapd"));

                        //Setando valor do Patrimonio
                        editPatrimonio.setText(itemLido.getString("spatrimonio_wepd"));

                        //Posiciona o cursor dependendo do preechimento da caixa de texto Palete!
                        if (ConferirPalete.equals("S")) {
                            editPalete.requestFocus();
                        } else {
                            editQuantidade.requestFocus();
                        }

                        // Shown even when the loaded quantity made the quantity watcher hide it;
                        // gravarLancamento still rejects a quantity of zero or less.
                        btValidar.setVisibility(View.VISIBLE);
                    } catch (Exception erro) {
                        // A missing key or an empty data array lands here; fields filled before
                        // the failure keep their new values, and sCod_wepdc may already hold the
                        // loaded key.
                        mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
                        mensagem.positiveButton("Ok", dialog -> {
                            dialog.dismiss();
                        });
                        mensagem.show();
                    }
                }
            }
        }
    }
    //***************************************************************************************************************
    // FIM Visualizar lançamentos efetuados

    //***************************************************************************************************************
    //Finalizar conferência
    //***************************************************************************************************************
    private void PerguntaFinalizarConferencia() {
        // First of two confirmations; only Sim in both dialogs sends the finish request.
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja FINALIZAR a conferência ?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            ConfirmaPerguntaFinalizarConferencia();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
        });
        mensagem.show();
    }

    private void ConfirmaPerguntaFinalizarConferencia() {
        mensagem = funcoes.mensagem(this, 0, "Tem certeza?... Confirme!", "A conferencia não estará mais disponível!");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            finalizarConferencia();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
        });
        mensagem.show();
    }

    /**
     * Sends only the entry key to the finish endpoint; the reply goes to
     * resultFinalizarConferencia.
     */
    private void finalizarConferencia() {
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codWE));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/confent_finalizar_conferencia.json");
        intent.putExtra("parametros", strParametro.toString());
        start_FinalizarConferencia.launch(intent);
    }

    /**
     * A failed finish resets the form and keeps the screen open; a successful one closes it with
     * result code 1 through finalizaActivity.
     */
    private void resultFinalizarConferencia(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        //Ocorreu erros?
        if (retorno.equals("")) {
            //Recarregar os objetos/elementos da tela!
            setValoresIniciais();

            //Busca erro caso o retorno venha um texto truncado
            String retorno1 = funcoes.getErroTruncado();
            //Ocorreu erros?
            if (!retorno1.equals("")) {
                //Envia erro truncado para o servidor!
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }

            return;
        }

        //Confirmado que terminou de conferir tudo e finalizou!
        //fechar a activity
        finalizaActivity();

    }


}
