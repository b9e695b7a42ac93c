/*
 * Runs the destination-position step of a replenishment movement on the collector. onCreate reads
 * credentials, the item's JSON reply (retorno) and the unit, warehouse and position from intent
 * extras. indicaPosicaoDestino then shows the pending quantity in packages. The user scans or
 * types a destination position and a package count, and ValidaMovimentoPosicao sends them through
 * the ConexaoREST activity. The reply goes through retornoValidaMovimentoPosicao and
 * finalizaPickingMovimento, then an optional label print, and ends in encerrarRessuprimento, which
 * either shows the next item on this same screen or closes it.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaReimprimirEmbalagem;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ressuprimento03 extends AppCompatActivity {

    /**
     * Shared helper for parsing replies, formatting REST parameters and building dialogs; it also
     * holds the last truncated error that retornoValidaMovimentoPosicao reads.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * Reassigned for every dialog shown, so it only refers to the most recent one.
     */
    private DroidDialog.Builder mensagem;

    private TextView txtUnidade;
    private TextView txtArmazem;
    private TextView txtPosicao;
    private TextView txtEmbalagem;
    private TextView txtContagem;
    private EditText editPosicao;
    private ImageView imgQrCodePosicao;
    private EditText editPrimarias;
    private Button btValidar;

    /**
     * Starts as the JSON passed in by the caller, then is overwritten with each server reply. On a
     * second round, indicaPosicaoDestino therefore reads dquant_wepd and demb_out_wepd from the
     * server's answer, not from the original extra.
     */
    private String retorno;

    private String cod_wmc;

    /**
     * Passed unchanged to the label printing screen.
     */
    private String etiqueta = "";
    /**
     * Empty until a server reply is parsed; "1" keeps this screen open for another item, and any
     * other value finishes the activity.
     */
    private String resultadoRessuprimento = "";

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Only "1" makes finalizaPickingMovimento offer label printing.
     */
    private String temImpressora;


    /**
     * Units per package, kept as text. It converts units to packages for display and packages back
     * to units before sending; it is refreshed on every call to indicaPosicaoDestino.
     */
    private String demb_out_wepd = "";

    private String sUnidade = "";
    private String sArmazem = "";
    /**
     * Updated from sshow_wmse_DESTINO when the server asks for another round, so the next display
     * shows the new position.
     */
    private String sPosicao = "";
    /**
     * Hands the caller back its own launching intent. Code 1 is used for back and for normal
     * completion, 0 only after an unreadable server reply.
     */
    private void finalizaActivity(int codigoRetorno){

        Intent resultIntent = getIntent();
        setResult(codigoRetorno, resultIntent);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Leaving with back returns the same code as a successful finish.
        finalizaActivity(1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_indicar_posicao);

        setTitle("Ressuprimento");

        // Each extra read here must be present: a missing key makes toString() throw
        // NullPointerException during onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        retorno = getIntent().getSerializableExtra("retorno").toString();
        cod_wmc = getIntent().getSerializableExtra("cod_wmc").toString();
        etiqueta = getIntent().getSerializableExtra("etiqueta").toString();
        temImpressora = getIntent().getSerializableExtra("temImpressora").toString();

        sUnidade = getIntent().getSerializableExtra("unidade").toString();
        sArmazem = getIntent().getSerializableExtra("armazem").toString();
        sPosicao = getIntent().getSerializableExtra("posicao").toString();

        TextView codigoSaida = findViewById(R.id.CodigoSaida);
        codigoSaida.setText("Ressup: "+cod_wmc);

        TextView textView = findViewById(R.id.textView);
        textView.setText("");
        textView.setVisibility(View.GONE);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        txtUnidade = findViewById(R.id.txtUnidade);
        txtArmazem = findViewById(R.id.txtArmazem);
        txtPosicao = findViewById(R.id.txtPosicao);

        txtEmbalagem = findViewById(R.id.txtEmbalagem);

        TextView lblContagem = findViewById(R.id.lblContagem);
        lblContagem.setText("Quantidade");
        lblContagem.setVisibility(View.VISIBLE);

        txtContagem = findViewById(R.id.txtContagem);
        txtContagem.setVisibility(View.VISIBLE);

        LinearLayout linhaEmbalagem = findViewById(R.id.linhaEmbalagem);
        linhaEmbalagem.setVisibility(View.VISIBLE);

        editPosicao = findViewById(R.id.editPosicao);

        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
        imgQrCodePosicao.setVisibility(View.INVISIBLE);

        // The camera shortcut is shown only when sSistemaColetor is "0"; setFocusPosicao repeats
        // this rule.
        if(sSistemaColetor.equals("0")){
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        LinearLayout linhaQuantidade = findViewById(R.id.linhaQuantidade);
        linhaQuantidade.setVisibility(View.VISIBLE);


        TextView txtFracao = findViewById(R.id.txtFracao);
        txtFracao.setText("");
        txtFracao.setVisibility(View.GONE);


        editPrimarias = findViewById(R.id.editPrimarias);
        editPrimarias.setHint("Quantidade");

        btValidar = findViewById(R.id.btValidar);
        Button btPular = findViewById(R.id.btPular);
        btPular.setVisibility(View.GONE);

        LinearLayout linhaCaixa_Picking = findViewById(R.id.linhaCaixa_Picking);
        linhaCaixa_Picking.setVisibility(View.GONE);

        LinearLayout linhaObs_Picking = findViewById(R.id.linhaObs_Picking);
        linhaObs_Picking.setVisibility(View.GONE);

        // Listeners are attached first, so the field clearing done inside indicaPosicaoDestino
        // already passes through the TextWatcher.
        eventos();
        indicaPosicaoDestino();

    }
    private void eventos(){
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text passes VerificaCodigoBarras, it is replaced with its RemovePosAmb
                // form and focus jumps to the quantity field. That setText fires this watcher
                // again with the cleaned text.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
                    setFocusEmbalagem();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The Validar button is the only entry point to sending the movement.
        btValidar.setOnClickListener(v -> ValidaMovimentoPosicao());

    }

    private void indicaPosicaoDestino(){

        // dquant_wepd is the quantity still missing, in units.
        String dQuantFalta;

        txtUnidade.setText(sUnidade);
        txtArmazem.setText(sArmazem);
        txtPosicao.setText(sPosicao);

        dQuantFalta = funcoes.getValorFromData(retorno, "dquant_wepd");
        demb_out_wepd = funcoes.getValorFromData(retorno, "demb_out_wepd");
        String sdispensacao_prod = funcoes.getValorFromData(retorno, "sdispensacao_prod");

        txtEmbalagem.setText("1 x "+ demb_out_wepd);

        // Fields that are not numeric parse to 0 instead of failing.
        int nQuantFalta = 0;
        int ndemb_out_wepd = 0;
        int nQuantidade = 0;

        try {
            nQuantFalta = Integer.parseInt(dQuantFalta);
        }catch (Exception erro){}

        try{
            ndemb_out_wepd = Integer.parseInt(demb_out_wepd);
        }catch (Exception erro){}

        // Example: dquant_wepd "25" and demb_out_wepd "6" display "4 - " plus sdispensacao_prod,
        // because integer division truncates. A zero package size throws ArithmeticException,
        // which is caught. A zero package size, or a missing quantity of 0 or less, leaves
        // txtContagem showing its previous text.
        nQuantidade = nQuantFalta;
        if (nQuantidade > 0){
            try {
                nQuantidade = nQuantidade / ndemb_out_wepd;
                txtContagem.setText(Integer.toString(nQuantidade) + " - " + sdispensacao_prod);
            }catch (Exception erro){}
        }

        // Clears both inputs; calling setFocusPosicao last leaves the cursor in the position
        // field.
        setFocusEmbalagem();
        setFocusPosicao();
    }
    private void setFocusPosicao(){
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        if(sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }
        editPosicao.setText("");
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }
    private void setFocusEmbalagem(){
        editPrimarias.setText("");
        editPrimarias.setFocusable(true);
        editPrimarias.requestFocus();
    }

    /**
     * The scan result comes back through start_ViewCamera to retornoViewCamera.
     */
    private void acionaCamera(){
        Intent i = new Intent(this, ViewCamera.class);
        start_ViewCamera.launch(i);
    }
    /**
     * Its callback ignores the result; it is only handed to salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });
    /**
     * Whatever the print screen returns, the flow continues to encerrarRessuprimento.
     */
    ActivityResultLauncher<Intent> start_ImprimirEtiquetaProduto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> encerrarRessuprimento());

    ActivityResultLauncher<Intent> start_ValidaMovimentoPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoValidaMovimentoPosicao(result.getResultCode(), result.getData())
    );

    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData())
    );

    private void retornoViewCamera(Intent result){
        // analisaRetorno receives the fixed code 999 instead of the camera's real result code.
        String retorno = funcoes.analisaRetorno(this, 999, result);
        if (retorno.equals("")) {
            setFocusPosicao();
        }else{
            // Example: a scanned "A01" is written as "A01#@". Writing it to editPosicao passes the
            // text through the same TextWatcher used for typed codes.
            retorno += "#@";
            editPosicao.setText(retorno);
        }
    }

    private void ValidaMovimentoPosicao(){

        // The position is normalised with RemovePosAmb before the empty check, so text that
        // reduces to nothing counts as missing.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // Position is checked before quantity, and each error dialog returns focus to the field at
        // fault.
        if(editPosicao.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this,0,"Erro","Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                  setFocusPosicao();
                }
            });
            mensagem.show();
        }else if(editPrimarias.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this,0,"Erro","Quantidade precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    setFocusEmbalagem();
                }
            });
            mensagem.show();
        } else{

            // The user enters packages, which are converted to units. Example: 3 packages with
            // demb_out_wepd "6" send dquant_wepd "18". A non-numeric entry is sent as "0", and a
            // negative number is sent without conversion.
            int nQuantidade = 0;
            int ndemb_out_wepd = 0;

            try {
                nQuantidade = Integer.parseInt(editPrimarias.getText().toString().trim());
            }catch (Exception erro){}

            try{
                ndemb_out_wepd = Integer.parseInt(demb_out_wepd);
            }catch (Exception erro){}

            if (nQuantidade > 0){
                nQuantidade = nQuantidade * ndemb_out_wepd;
            }

            // ConexaoREST is launched as an activity to make the call, and its result arrives in
            // retornoValidaMovimentoPosicao.
            Intent in = new Intent(this, ConexaoREST.class);

            List<String> strParametro = new ArrayList<>();
            strParametro.add(funcoes.getParametroToString("cod_wmc", cod_wmc));
            strParametro.add(funcoes.getParametroToString("sshow_wmse_DESTINO", editPosicao.getText().toString().trim()));
            strParametro.add(funcoes.getParametroToString("dquant_wepd",  Integer.toString(nQuantidade)));

            in.putExtra("sLogin", user_Login);
            in.putExtra("sSenha", user_Senha);
            in.putExtra("sConexao", url_BaseConexao);
            in.putExtra("metodo", "coletors/valida_movimento_posicao_final.json");
            // List.toString() passes the parameters as one bracketed, comma-separated string.
            in.putExtra("parametros", strParametro.toString());
            start_ValidaMovimentoPosicao.launch(in); // Executa validação
        }
    }

    /**
     * An empty analisaRetorno result means failure: the position field is reset, and any truncated
     * error text from funcoes is sent to salvarErros. A non-empty result is kept in retorno for
     * finalizaPickingMovimento.
     */
    private void retornoValidaMovimentoPosicao(int resultado, Intent data){
        retorno = funcoes.analisaRetorno(this, resultado, data);
        if (retorno.equals("")) {
            setFocusPosicao();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")){
                funcoes.salvarErros(this, startIntent_all,retorno, user_Login, user_Senha, url_BaseConexao);
            }
        }else{
            finalizaPickingMovimento();
        }
    }
    private void finalizaPickingMovimento(){

        try {

            // Only the first element of the data array is read. A bad JSON reply or a missing key
            // lands in the catch, which shows the error and finishes with code 0.
            JSONArray items = new JSONObject(retorno).getJSONArray("data");

            JSONObject itemLido = items.getJSONObject(0);
            resultadoRessuprimento = itemLido.getString("ressuprimento");

            // The new destination is read only when another round follows; otherwise sPosicao
            // keeps its old value.
            if(resultadoRessuprimento.equals("1")){
                sPosicao = itemLido.getString("sshow_wmse_DESTINO");
            }

            // Exceptions raised inside perguntaImpressao or encerrarRessuprimento are also caught
            // by the handler below.
            if (temImpressora.equals("1")){
                perguntaImpressao();
            }else {
                encerrarRessuprimento();
            }

        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this,0,"Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    finalizaActivity(0);
                }
            });
            mensagem.show();
        }

    }

    /**
     * Both answers lead to encerrarRessuprimento: "Não" goes directly, and "Sim" goes through the
     * print screen's result callback.
     */
    private void perguntaImpressao(){
        mensagem = funcoes.mensagem(this,2,"Por favor... Confirme!","Deseja imprimir a etiqueta do produto???");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                imprimirEtiquetaProduto();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
                encerrarRessuprimento();
            }
        });
        mensagem.show();
    }

    /**
     * The print screen gets the session credentials and the etiqueta received at start, not
     * anything taken from the server reply.
     */
    private void imprimirEtiquetaProduto(){
        Intent i = new Intent(this, ImprimirEtiquetaReimprimirEmbalagem.class);
        i.putExtra("sLogin", user_Login);
        i.putExtra("sSenha", user_Senha);
        i.putExtra("sConexao", url_BaseConexao);
        i.putExtra("sSistemaColetor", sSistemaColetor);
        i.putExtra("etiqueta", etiqueta);
        start_ImprimirEtiquetaProduto.launch(i);
    }
    private void encerrarRessuprimento(){
        // On "1", confirming the dialog re-runs indicaPosicaoDestino with the latest reply in
        // retorno, so the next item is shown on this screen without a new activity. Any other
        // value shows a short success toast and returns code 1.
        if (resultadoRessuprimento.equals("1")) {
            mensagem = funcoes.mensagem(this,3, "Atenção", "Siga para próximo item! ");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    indicaPosicaoDestino();
                }
            });
            mensagem.show();
        }else{
            funcoes.mensagemRapida(this,1,"Ressuprimento finalizado com sucesso!");
            finalizaActivity(1);
        }
    }
}
