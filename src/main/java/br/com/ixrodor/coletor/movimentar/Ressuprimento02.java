/*
 * Drives one resupply step on a handheld collector: it shows the item to move, checks the scanned
 * label and the counted quantity, and then hands off to the next screen. onCreate reads every
 * input from Intent extras and parses the JSON text in sRetorno. preencheListView fills the Pick_*
 * and quantity fields that verificaDadosEtiqueta and validaMovimentoPosicaoEtiqueta read later, so
 * it has to run before them. A valid count goes to the ConexaoREST activity. Its reply replaces
 * sRetorno and then leads either to SepararCountBack followed by Ressuprimento03, or straight to
 * Ressuprimento03, whose result code is passed back to the caller when this activity finishes.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ItemListView;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;
import br.com.ixrodor.coletor.separar.SepararCountBack;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ressuprimento02 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Starts as the JSON text received from the previous screen. After a successful validation it
     * is replaced by the REST reply, and that reply is what gets forwarded to the countback and
     * destination screens.
     */
    private String sRetorno;

    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;
    private TextView txtSecundarias;
    private EditText editSecundarias;
    private TextView txtFracao;
    private EditText editPrimarias;

    private TextView txtQuantDispensa;
    private TextView txtEmbalagem;
    private TextView txtDispensacao;
    private TextView txtUnidadeMedida;

    private Button btValidar;

    private ListView listView;
    private List<ItemListView> listaItens;
    private String cod_wmc;
    private String pendencia;
    private String sUnidade;
    private String sArmazem;
    private String sPosicao;
    private String bVarejo_picking;

    /**
     * Box multiple of the current item, kept as text. It is parsed again in
     * validaMovimentoPosicaoEtiqueta to turn entered box counts into units.
     */
    private String demb_out_wepd = "";
    /**
     * The Pick_* fields are overwritten for each element of the data array, so after the loop they
     * hold the last item's values. verificaDadosEtiqueta compares label fields against them, and
     * the countback screen receives the product code and name.
     */
    private String Pick_cod_prod = "";
    private String Pick_scod_for_prod = "";
    private String Pick_snome_prod = "";
    private String Pick_cod_prodfab = "";
    private String Pick_slote_wepd = "";
    private String Pick_sserie_wapd = "";
    private String Pick_spatrimonio_wepd = "";
    private String Pick_dtfabricacao_wapd = "";
    private String Pick_dtvalidade_wapd = "";

    /**
     * Missing quantity in units (dquant_wepd). Secondary pack size (demb_sec) follows, in
     * multiples of the box.
     */
    private String dQuantFalta = "";
    private String quantidadeSecundarias = "";

    private LinearLayout linhaSecundaria;

    /**
     * Countback settings come from the extras. When cod_wecb arrives empty, onCreate reads them
     * from the received JSON instead.
     */
    private String  sCountback          = "";
    private String  sCod_wecb           = "";
    private String  sshow_wmse_destino  = "";
    private String  scod_wmcdr          = "";
    private String  bpicking_caixa      = "";
    private String  temImpressora       = "";

    /**
     * Launchers are registered as field initializers because registerForActivityResult has to be
     * called before the activity starts. This one ignores its result and is only handed to
     * funcoes.salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    });

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoViewCamera(result.getData()));

    /**
     * Passes both the result code and the data on, so analisaRetorno can tell a failed REST call
     * from a successful one.
     */
    ActivityResultLauncher<Intent> start_ValidaMovimentoPosicaoEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoValidaMovimentoPosicaoEtiqueta(result.getResultCode(), result.getData()));

    /**
     * Whatever SepararCountBack returns, the flow moves on to the destination screen.
     */
    ActivityResultLauncher<Intent> start_EfetuarCountBack = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> acionaPosicaoDestino());

    /**
     * The destination screen's result code becomes this activity's own result, so the outcome
     * travels back up the chain of screens.
     */
    ActivityResultLauncher<Intent> start_acionaPosicaoDestino = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> finalizaActivity(result.getResultCode()));

    /**
     * Returns the original Intent as the result data, so the caller gets back the extras it sent.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports result code 1 (Activity.RESULT_FIRST_USER) instead of the default
        // RESULT_CANCELED.
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_picking);
        setTitle("Ressuprimento");

        // Every extra below must be present, because toString() on a missing extra throws a
        // NullPointerException before the screen is built.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        sRetorno = getIntent().getSerializableExtra("retorno").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();
        sUnidade = getIntent().getSerializableExtra("unidade").toString();
        sArmazem = getIntent().getSerializableExtra("armazem").toString();
        sPosicao = getIntent().getSerializableExtra("posicao").toString();
        cod_wmc = getIntent().getSerializableExtra("cod_wmc").toString();
        bVarejo_picking = getIntent().getSerializableExtra("bvarejo_picking").toString();
        temImpressora = getIntent().getSerializableExtra("temImpressora").toString();
        sCountback = getIntent().getSerializableExtra("countback").toString();
        sCod_wecb = getIntent().getSerializableExtra("cod_wecb").toString();
        sshow_wmse_destino = getIntent().getSerializableExtra("sshow_wmse_DESTINO").toString();
        scod_wmcdr = getIntent().getSerializableExtra("cod_wmcdr").toString();
        bpicking_caixa = getIntent().getSerializableExtra("bpicking_caixa").toString();

        // These fields are read from sRetorno before the URL decoding step below, so they come
        // from the text exactly as it was received.
        if (sCod_wecb.equals("")) {
            sCountback          = funcoes.getValorFromData(sRetorno, "countback");
            sCod_wecb           = funcoes.getValorFromData(sRetorno, "cod_wecb");
            scod_wmcdr          = funcoes.getValorFromData(sRetorno, "cod_wmcdr");
            bpicking_caixa      = funcoes.getValorFromData(sRetorno, "bpicking_caixa");
        }

        try {
            // Every '%' is swapped out first, so URLDecoder finds no escape sequences and only
            // turns '+' into spaces. The second replace puts the percent signs back.
            sRetorno = sRetorno.replaceAll("%", "£");
            sRetorno = URLDecoder.decode(sRetorno, "UTF-8");
            sRetorno = sRetorno.replaceAll("£", "%");
        }
        catch (Exception erro) {
            mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        //Instancia variaveis
        TextView codigoSaida = findViewById(R.id.CodigoSaida);
        codigoSaida.setText("Ressup: " + cod_wmc);

        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);
        // The camera icon is shown only when sSistemaColetor is "0"; any other value keeps it
        // invisible.
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }

        linhaSecundaria = findViewById(R.id.linhaSecundaria);
        // The secondary-pack row starts hidden. preencheListView shows it only when at least one
        // closed pack fits in the missing quantity, and setFocusQuantidade relies on that
        // visibility.
        linhaSecundaria.setVisibility(View.GONE);

        txtSecundarias = findViewById(R.id.txtSecundaria);
        txtSecundarias.setText("");
        editSecundarias = findViewById(R.id.editSecundarias);
        editSecundarias.setHint("");

        txtFracao = findViewById(R.id.txtFracao);
        txtFracao.setText("Quantidade");
        editPrimarias = findViewById(R.id.editPrimarias);
        editPrimarias.setHint("");

        LinearLayout linhaVolume = findViewById(R.id.linhaVolume);
        linhaVolume.setVisibility(View.GONE);

        LinearLayout linhaDispensacao = findViewById(R.id.linhaDispensacao);
        linhaDispensacao.setVisibility(View.VISIBLE);
        txtQuantDispensa = findViewById(R.id.txtQuantDispensa);
        txtEmbalagem = findViewById(R.id.txtEmbalagem);
        txtDispensacao = findViewById(R.id.txtDispensacao);
        txtUnidadeMedida = findViewById(R.id.txtUnidadeMedida);

        LinearLayout linhaNumeroCaixa = findViewById(R.id.linhaNumeroCaixa);
        linhaNumeroCaixa.setVisibility(View.GONE);

        btValidar = findViewById(R.id.btValidar);

        Button btPular = findViewById(R.id.btPular);
        btPular.setVisibility(View.INVISIBLE);

        listView = findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();

        // Listeners are attached before the label field is filled below, so that text already goes
        // through the TextWatcher.
        eventos();

        // When pendencia is "1" and countback is "1", the list is built first so the Pick_* fields
        // and the unit label exist before the countback screen reads them. Without countback, the
        // flow jumps straight to the destination screen and the list is never filled.
        if (pendencia.equals("1")) {
            editEtiquetaEmbalagem.setText(funcoes.preencheDebug(user_Login, sRetorno, "etiqueta", 1, "data"));
            //Verifica se esta vindo de um COUNBACK
            if (sCountback.equals("1")) {
                preencheListView();
                mensagemCountBack();
            }
            else {
                acionaPosicaoDestino();
            }
        }
        else {
            preencheListView();
        }
    }

    /**
     * Wires the camera icon, the label scan detection and the validate button.
     */
    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(v -> acionaCamera());

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Verificar de é um codigo de barras
                if ( funcoes.VerificaCodigoBarras(s.toString()) ) {
                    // Writing the stripped text back re-enters this listener with the new content
                    // before verificaDadosEtiqueta runs.
                    editEtiquetaEmbalagem.setText( funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()) );
                    verificaDadosEtiqueta();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btValidar.setOnClickListener(v -> validaMovimentoPosicaoEtiqueta());
    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    /**
     * An empty result from analisaRetorno clears the field and refocuses it for another scan.
     * Otherwise the suffix "#@" is appended and the text is set, so it goes through the
     * TextWatcher check like a hardware scan.
     */
    private void retornoViewCamera(Intent data) {
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) {
            setFocusEmbalagem();
        } else {
            String texto = retorno + "#@";
            editEtiquetaEmbalagem.setText(texto);
        }
    }

    /**
     * Clears the label field and puts focus back on it. Every rejected-label path uses this.
     */
    private void setFocusEmbalagem() {
        editEtiquetaEmbalagem.setText("");
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    /**
     * Labels are checked field by field only when "AA|" appears after position 0. Any other text
     * skips the comparison and goes straight to the quantity entry.
     */
    private void verificaDadosEtiqueta() {
        if ( editEtiquetaEmbalagem.getText().toString().indexOf("AA|") > 0) {
            // The -1 limit keeps trailing empty fields, so a label whose last fields are blank
            // still splits into 9 or more parts. Index 0 and index 2 are not compared.
            String[] sAnaliseEtiqueta = funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()).split("\\|", -1);
            if (sAnaliseEtiqueta.length < 9) {
                mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Etiqueta não corresponde ao produto a ser separado!");
                mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
                mensagem.show();
                setFocusEmbalagem();
                return;
            }
            String Et_cod_prod = sAnaliseEtiqueta[1];
            String Et_cod_prodfab = sAnaliseEtiqueta[3];
            String Et_slote_wepd = sAnaliseEtiqueta[4];
            String Et_sserie_wapd = sAnaliseEtiqueta[5];
            String Et_spatrimonio_wepd = sAnaliseEtiqueta[6];
            String Et_dtfabricacao_wapd = sAnaliseEtiqueta[7];
            String Et_dtvalidade_wapd = sAnaliseEtiqueta[8];

            // Every one of the seven label fields must equal the matching Pick_* value from
            // preencheListView. A single difference rejects the label and clears the field.
            if (Pick_cod_prod.equals(Et_cod_prod) == false || Pick_cod_prodfab.equals(Et_cod_prodfab) == false || Pick_slote_wepd.equals(Et_slote_wepd) == false || Pick_sserie_wapd.equals(Et_sserie_wapd) == false || Pick_spatrimonio_wepd.equals(Et_spatrimonio_wepd) == false || Pick_dtfabricacao_wapd.equals(Et_dtfabricacao_wapd) == false || Pick_dtvalidade_wapd.equals(Et_dtvalidade_wapd) == false) {
                mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Etiqueta não corresponde ao produto a ser separado!");
                mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
                mensagem.show();
                setFocusEmbalagem();
                return;
            }
        }

        setFocusQuantidade();
    }

    /**
     * Chooses the field to fill: the closed-pack field when its row is visible, otherwise the
     * fraction field.
     */
    private void setFocusQuantidade() {
        if (linhaSecundaria.getVisibility() == View.VISIBLE) {
            setFocusSecundarias();
        } else {
            setFocusPrimarias();
        }
    }

    private void setFocusSecundarias() {
        editSecundarias.setText("");
        editSecundarias.requestFocus();
    }

    private void setFocusPrimarias() {
        editPrimarias.setText("");
        editPrimarias.requestFocus();
    }

    /**
     * Builds the quantity hints and the detail list from the "data" array in sRetorno. A
     * JSONException from a missing key lands in the catch, and the adapter is still set with the
     * rows added so far.
     */
    private void preencheListView() {
        try {
            String corVerde = "#339900";
            String corVermelho = "#FF0000";
            String corAzul = "#0000FF";
            String corLaranja = "#ff4500";

            JSONObject jsonObj = new JSONObject(sRetorno);
            JSONArray items = jsonObj.getJSONArray("data");

            List<List> listLabelConteudo = new ArrayList<>();

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                demb_out_wepd              = itemLido.getString("demb_out_wepd");
                Pick_cod_prod               = itemLido.getString("cod_prod");
                Pick_scod_for_prod          = itemLido.getString("scod_for_prod");
                Pick_snome_prod             = itemLido.getString("snome_prod");
                Pick_cod_prodfab            = itemLido.getString("cod_prodfab");
                Pick_slote_wepd             = itemLido.getString("slote_wepd");
                Pick_sserie_wapd            = itemLido.getString("sserie_wapd");
                Pick_spatrimonio_wepd       = itemLido.getString("spatrimonio_wepd");
                Pick_dtfabricacao_wapd      = itemLido.getString("dtfabricacao_wapd");
                Pick_dtvalidade_wapd        = itemLido.getString("dtvalidade_wapd");
                // dquant_wepd is stored as raw text. It is parsed in this loop for the display and
                // again at validation time.
                dQuantFalta         = itemLido.getString("dquant_wepd");
                quantidadeSecundarias       = itemLido.getString("demb_sec");

                // By this point the Pick_* fields already hold this item's values, so a label that
                // triggers the TextWatcher is compared against this item.
                editEtiquetaEmbalagem.setText(funcoes.preencheDebug(user_Login, sRetorno, "etiqueta", 1, "data"));

                //Captura quantidade falta separar para ver se ja terminou a separacao
                //Valor invalido fica como zero
                int nQuantFalta = 0;
                try {
                    // Text that is not an integer, a decimal such as "12.5" included, leaves
                    // nQuantFalta at 0 and hits the error below.
                    nQuantFalta = Integer.parseInt(dQuantFalta);
                } catch (Exception erro) {
                }

                //Verifica se a quantidade falta e zero
                if (nQuantFalta == 0) {
                    mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Quantidade Falta = 0 ????  Acione o T.I.");
                    mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
                    mensagem.show();
                    // Returning here skips the setAdapter call at the end, so the list stays
                    // empty.
                    return;
                }
                
                //Figura Multiplo
                int ndemb_out_wepd = 0;
                try {
                    ndemb_out_wepd = Integer.parseInt(demb_out_wepd);
                } catch (Exception erro) {
                }
                
                //Verifica o multiplo
                if (ndemb_out_wepd == 0) {
                    mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Multiplo = 0 ????  Acione o T.I.");
                    mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
                    mensagem.show();
                    return;
                }

                //Ajusta as Secundarias
                int nSecundarias = 0;
                try {
                    nSecundarias = Integer.parseInt(quantidadeSecundarias);
                } catch (Exception erro) {
                    nSecundarias = 0;
                }

                //Valida Caixa Secundaria
                int nQuantidade = nQuantFalta;
                // Outside retail picking (bvarejo_picking not "1"), the missing units are split
                // into closed secondary packs plus loose boxes. Example: falta 130, multiple 6,
                // demb_sec 4. A pack is 4*6=24 units, 130/24=5 packs ("5 Fechadas"), leaving
                // 130-120=10 units, and 10/6=1 box ("1 FRAÇÃO").
                if (bVarejo_picking.equals("1") == false) {
                    if (quantidadeSecundarias.equals("") == false) {
                        // Converts the pack size from boxes to units. A demb_sec of 0 or
                        // non-numeric text makes this 0, the division throws ArithmeticException,
                        // and nQuantidade keeps the full amount for the fraction step.
                        nSecundarias = nSecundarias * ndemb_out_wepd;
                        try {
                            int nQuantSecundarias = nQuantidade / nSecundarias;
                            if (nQuantSecundarias > 0) {
                                txtSecundarias.setText(Integer.toString(nQuantSecundarias) + " Fechadas");
                                linhaSecundaria.setVisibility(View.VISIBLE);
                            }
                            nQuantidade = nQuantidade - (nQuantSecundarias * nSecundarias);
                        } catch (Exception e) {
                        }
                        editSecundarias.setVisibility(View.VISIBLE);
                    }

                    //Ajusta as Primarias
                    if (nQuantidade > 0) {
                        try {
                            nQuantidade = nQuantidade / ndemb_out_wepd;
                            txtFracao.setText(Integer.toString(nQuantidade) + " FRAÇÃO");
                        } catch (Exception e) {
                        }
                    } else {
                        txtFracao.setText("SEM FRAÇÃO");
                    }
                } else {
                    // In retail picking everything is counted in boxes. Example: falta 120,
                    // multiple 6 gives "20 EMBALAGEM".
                    try {
                        nQuantidade = nQuantidade / ndemb_out_wepd;
                        txtFracao.setText(Integer.toString(nQuantidade) + " EMBALAGEM");
                    } catch (Exception e) {
                    }
                }

                try {
                    // Recomputed from the full missing amount, so the total shown in boxes does
                    // not depend on the branch above. Example: 130/6=20.
                    nQuantidade = nQuantFalta / ndemb_out_wepd;
                } catch (Exception e) {
                }

                txtQuantDispensa.setText("Falta TOTAL: " + Integer.toString(nQuantidade));
                txtDispensacao.setText("Unid Disp: " + itemLido.getString("sdispensacao_prod").trim());
                txtEmbalagem.setText("Embalagem: " + itemLido.getString("snome_prodemb"));
                try {
                    // A missing snome_um only leaves this label unset. The list row below reads
                    // the same key outside this guard.
                    txtUnidadeMedida.setText("Unidade de Medida: " + itemLido.getString("snome_um"));
                } catch (Exception erro) {
                }

                //Preencher o ListVIew
                listLabelConteudo.clear();
                //Linha 01
                List listLabelConteudoItens = funcoes.getListLabelConteudo("Quantidade:", itemLido.getString("dquant_wepd"), corVerde);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));
                //Linha 02
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Unid. Medida:", itemLido.getString("snome_um"), corAzul);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));

                //Linha 03
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Cliente:", itemLido.getString("snome_wcli"), corAzul);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));

                //Linha 04
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Código:", itemLido.getString("scod_for_prod"), corVermelho);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));
                //Linha 05
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Nome:", itemLido.getString("snome_prod"), corLaranja);
                listLabelConteudo.add(listLabelConteudoItens);
                // This row's entry is cleared before addListaItens is called, so no "Nome:" row
                // goes into listaItens. The "Série:" row below follows the same pattern.
                listLabelConteudo.clear();
                //Linha 06
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Lote:", itemLido.getString("slote_wepd"), corVermelho);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));

                //Linha 07
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Série:", itemLido.getString("sserie_wapd"), corLaranja);
                listLabelConteudo.add(listLabelConteudoItens);
                listLabelConteudo.clear();
                //Linha 08
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Marca:", itemLido.getString("spatrimonio_wepd"), corVerde);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));

                //Linha 09
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Dt Validade:", itemLido.getString("dtvalidade_wapd"), corAzul);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));

                //Linha 10
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Dt Fabricação:", itemLido.getString("dtfabricacao_wapd"), corVermelho);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));

                //Linha 11
                listLabelConteudo.clear();
                listLabelConteudoItens = funcoes.getListLabelConteudo("Descrição:", itemLido.getString("sdescshort_prod"), corLaranja);
                listLabelConteudo.add(listLabelConteudoItens);
                listaItens.add(funcoes.addListaItens(listLabelConteudo, 1));
            }
        } catch (Exception e) {
            mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Foi recebido informações truncadas! " + e);
            mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
            mensagem.show();
        }

        //Gerar ListView
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 1));
    }

    /**
     * Rebuilds the picked total in units from the two entry fields and sends it for server
     * validation only when it exactly equals the missing quantity.
     */
    private void validaMovimentoPosicaoEtiqueta() {
        //Remove a posicao de Ambiente
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        if (editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
                setFocusEmbalagem();
            });
            mensagem.show();
            return;
        }

        // Parameters are passed to ConexaoREST as the List.toString() text of name/value strings.
        List<String> strParametro = new ArrayList<>();
        String sQuantSecundarias = editSecundarias.getText().toString().trim();
        String sQuantPrimarias = editPrimarias.getText().toString().trim();

        //Pega a quantidade Falta para Verificar se ja terminou a separacao
        int nQuantFalta = 0;
        try {
            nQuantFalta = Integer.parseInt(dQuantFalta);
        } catch (Exception erro) {
        }

        //Verifica o Multiplo
        int ndemb_out_wepd = 0;
        try {
            ndemb_out_wepd = Integer.parseInt(demb_out_wepd);
        } catch (Exception erro) {
        }

        //Verifica a Caixa secundaria
        int nQuantSecundarias = 0;
        try {
            nQuantSecundarias = Integer.parseInt(quantidadeSecundarias);
        } catch (Exception erro) {
        }

        int nSeparadoSecundarias = 0;
        // An empty field counts as 0; non-numeric text stops with an error and refocuses that
        // field.
        if (editSecundarias.getText().toString().trim().equals("") == false) {
            try {
                nSeparadoSecundarias = Integer.parseInt(sQuantSecundarias);
            } catch (Exception e) {
                mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "FECHADAS não é um numero válido!");
                mensagem.positiveButton("Ok", droidDialog -> {
                    droidDialog.dismiss();
                    setFocusSecundarias();
                });
                mensagem.show();
                return;
            }
        }

        int nSeparadoPrimarias = 0;
        if (editPrimarias.getText().toString().trim().equals("") == false) {
            try {
                nSeparadoPrimarias = Integer.parseInt(sQuantPrimarias);
            } catch (Exception e) {
                mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "FRAÇÃO não é um numero válido!");
                mensagem.positiveButton("Ok", droidDialog -> {
                    droidDialog.dismiss();
                    setFocusPrimarias();
                });
                mensagem.show();
                return;
            }
        }

        //Calcula a quantidade separada
        int nSeparadoTotal = (nSeparadoSecundarias * nQuantSecundarias) * ndemb_out_wepd + nSeparadoPrimarias * ndemb_out_wepd;

        //Valida quantidade separada com a falta
        if (nSeparadoTotal > nQuantFalta) {
            mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Quantidade informada é MAIOR que a necessária!");
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
                setFocusQuantidade();
            });
            mensagem.show();
            return;
        } else if (nSeparadoTotal != nQuantFalta) {
            mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Quantidade informada é DIFERENTE que a necessária!");
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
                setFocusQuantidade();
            });
            mensagem.show();
            return;
        }

        // Reached only when the total equals nQuantFalta, so this catches a falta of 0 or less.
        if (nSeparadoTotal <= 0) {
            mensagem = funcoes.mensagem(Ressuprimento02.this, 0, "Erro", "Quantidade TOTAL informada é INVÁLIDA!");
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
                setFocusQuantidade();
            });
            mensagem.show();
            return;
        }

        String sQuantSeparada = Integer.toString( nSeparadoTotal );

        strParametro.add(funcoes.getParametroToString("cod_wmc", cod_wmc));
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));
        // sPosicao is sent as the source position, while acionaPosicaoDestino later passes
        // sshow_wmse_destino.
        strParametro.add(funcoes.getParametroToString("sshow_wmse", sPosicao));
        strParametro.add(funcoes.getParametroToString("dquant_wepd", sQuantSeparada));

        Intent intent = new Intent(Ressuprimento02.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/valida_movimento_posicao_etiqueta.json");
        intent.putExtra("parametros", strParametro.toString());

        start_ValidaMovimentoPosicaoEtiqueta.launch(intent);
    }

    /**
     * An empty reply means analisaRetorno rejected the call. The label is cleared, and any
     * truncated error text is saved through salvarErros using the result-ignoring launcher.
     */
    private void retornoValidaMovimentoPosicaoEtiqueta(int resultCode, Intent data) {
        //Verificar o retorno do ConexaoREST
        sRetorno = funcoes.analisaRetorno(this, resultCode, data);
        if (sRetorno.equals("")) {
            //Se houve erro e ele for tratado então volta para entrada da embalagem
            setFocusEmbalagem();

            //Salva o erro truncado
            sRetorno = funcoes.getErroTruncado();
            if (sRetorno.equals("") == false) {
                funcoes.salvarErros(this, startIntent_all, sRetorno, user_Login, user_Senha, url_BaseConexao);
            }

        } else {
            //Verifica se deve efetuar o countback
            if ( funcoes.getValorFromData(sRetorno, "countback").equals("1") ) {
                mensagemCountBack();
            } else {
                acionaPosicaoDestino();
            }
        }
    }

    /**
     * The countback screen opens only after the user taps Ok on this notice.
     */
    private void mensagemCountBack() {
        mensagem = funcoes.mensagem(Ressuprimento02.this, 1, "Atenção", "Separação deste item terminou! Efetue o COUNTBACK...");
        mensagem.positiveButton("Ok", droidDialog -> {
            droidDialog.dismiss();
            efetuarCountBack();
        });
        mensagem.show();
    }

    /**
     * Passes the reply now in sRetorno and the item data taken from the last list item.
     * unidade_medida carries the full label text, "Unidade de Medida: " prefix included.
     */
    private void efetuarCountBack() {
        Intent intent = new Intent(this, SepararCountBack.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", sRetorno);
        intent.putExtra("unidade", sUnidade);
        intent.putExtra("armazem", sArmazem);
        intent.putExtra("posicao", sPosicao);
        intent.putExtra("codproduto", Pick_scod_for_prod);
        intent.putExtra("descricao", Pick_snome_prod);
        intent.putExtra("tipo_countback", "movimenta");
        intent.putExtra("cod_wecb", sCod_wecb);
        intent.putExtra("unidade_medida", txtUnidadeMedida.getText().toString());

        start_EfetuarCountBack.launch(intent);
    }

    /**
     * The destination position comes from the sshow_wmse_DESTINO extra, and the label is whatever
     * the field holds when this runs. Its result code is relayed through finalizaActivity.
     */
    private void acionaPosicaoDestino() {
        Intent intent = new Intent(this, Ressuprimento03.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", sRetorno);
        intent.putExtra("cod_wmc", cod_wmc);
        intent.putExtra("pendencia", pendencia);
        intent.putExtra("unidade", sUnidade);
        intent.putExtra("armazem", sArmazem);
        intent.putExtra("posicao", sshow_wmse_destino);
        intent.putExtra("etiqueta", editEtiquetaEmbalagem.getText().toString());
        intent.putExtra("bvarejo_picking", bVarejo_picking);
        intent.putExtra("temImpressora", temImpressora);

        start_acionaPosicaoDestino.launch(intent);
    }
}
