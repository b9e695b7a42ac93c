/*
 * Shows the warehouse position to pick from for one picking and drives the separation loop for
 * that position. onCreate decodes the response passed in through the "retorno" extra and fills the
 * unit, warehouse, position, progress and note fields. A position typed or scanned into
 * editPosicao is sent to picking_separa_posicao.json, and a good answer opens SepararProduto02.
 * The result code from SepararProduto02 decides whether to query again, finish at once or
 * disconnect the picking. Each disconnect ends in finalizaActivity through startIntent_all, which
 * hands codigoRetorno back to the caller.
 */
package br.com.ixrodor.coletor.separar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SepararProduto01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;
    /**
     * retorno first holds the data passed in by the caller, then each REST answer; nSequencia and
     * stringData carry the previous answer's seq and raw text into the next query.
     */
    private String retorno, codPicking, bVarejo_picking, nSequencia;
    private ProgressBar progressBar;
    private DroidDialog.Builder mensagem;
    /**
     * Result code reported to the caller: 1 by default and on back, 2 on skip or when
     * SepararProduto02 returns 2 or 92, 3 on an NP status, otherwise whatever SepararProduto02
     * returned.
     */
    private int codigoRetorno = 1;
    private String stringData = "";
    private ImageView imgQrCodePosicao;
    private Button btPular, btValidar;
    private TextView textView, txtNumeroCaixa, txtPosicao, txtUnidade, txtArmazem;
    private EditText editPosicao;

    /**
     * Any result, success or failure, finishes this activity; both the disconnect call and
     * funcoes.salvarErros use this launcher.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            finalizaActivity());

    ActivityResultLauncher<Intent> start_ConsultaVerificarPosicaoPicking = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            retornoConsultaVerificarPosicaoPicking(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_AcionaPicking = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            retornoAcionaPicking(result.getResultCode()));

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            retornoViewCamera(result.getData()));

    private void finalizaActivity() {
        // The caller's own intent is passed back unchanged with the chosen code.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always reports 1, and the screen only closes once the disconnect call returns.
        codigoRetorno = 1;
        desconectarPicking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_indicar_posicao);
        setTitle("Separar produto");

        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        textView = findViewById(R.id.textView);
        textView.setText("");
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();
        codPicking = getIntent().getSerializableExtra("picking").toString();
        bVarejo_picking = getIntent().getSerializableExtra("bvarejo_picking").toString();
        txtUnidade = findViewById(R.id.txtUnidade);
        txtArmazem = findViewById(R.id.txtArmazem);
        txtPosicao = findViewById(R.id.txtPosicao);
        TextView codigoWSaida = findViewById(R.id.CodigoSaida);
        codigoWSaida.setText("wSaída: " + codPicking);
        nSequencia = "";
        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        // The camera icon is visible only when sSistemaColetor is "0".
        if (sSistemaColetor.equals("0"))
            imgQrCodePosicao.setVisibility(View.VISIBLE);

        btPular = findViewById(R.id.btPular);
        btValidar = findViewById(R.id.btValidar);
        btValidar.setVisibility(View.GONE);
        //linhas
        LinearLayout
                linhaCaixa_Picking = findViewById(R.id.linhaCaixa_Picking),
                linhaObs_Picking = findViewById(R.id.linhaObs_Picking),
                linhaQuantidade = findViewById(R.id.linhaQuantidade);
        linhaQuantidade.setVisibility(View.GONE);

        txtNumeroCaixa = findViewById(R.id.txtNumeroCaixa);
        txtNumeroCaixa.setText("0");
        // The box-number and note rows appear only for bvarejo_picking "1"; in every other case
        // the box number stays "0".
        if (!bVarejo_picking.equals("1")) {
            linhaCaixa_Picking.setVisibility(View.GONE);
            linhaObs_Picking.setVisibility(View.GONE);
        }
        eventos();

        // Runs after eventos(), so the TextWatcher is already in place when setFocusPosicao writes
        // into editPosicao.
        retornoValidarSaida();

    }

    private void eventos() {

        imgQrCodePosicao.setOnClickListener(view -> acionaCamera());

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    ConsultaVerificarPosicaoPicking();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btPular.setOnClickListener(view -> pularPosicao());

        //escondendo contagem - inicio
        LinearLayout linhaContagem = findViewById(R.id.linhaContagem);
        // Zero height plus GONE keeps the counting row from taking any space in the layout.
        ViewGroup.LayoutParams params = linhaContagem.getLayoutParams();
        params.height = 0;
        linhaContagem.setLayoutParams(params);
        linhaContagem.setVisibility(View.GONE);
        //escondendo contagem - fim

    }

    private void acionaCamera() {
        Intent intent = new Intent(SepararProduto01.this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // Passing 999 as the result code lets analisaRetorno read the scan result; an empty string
        // means nothing was read.
        String retorno = funcoes.analisaRetorno(SepararProduto01.this, 999, data);
        if (retorno.equals("")) {
            setFocusPosicao();
            return;
        }
        String texto;
        // Setting the text fires the TextWatcher, which queries the position only if
        // funcoes.VerificaCodigoBarras accepts the text.
        texto = retorno + "#@";
        editPosicao.setText(texto);

    }

    private void retornoValidarSaida() {

        try {
            // Every % is swapped for £ before decoding, so URLDecoder never meets an escape and
            // cannot throw on a bare % such as "50%". The decode therefore only turns + into
            // spaces, and the % signs are then put back.
            retorno = retorno.replaceAll("%", "£");
            retorno = URLDecoder.decode(retorno, "UTF-8");
            retorno = retorno.replaceAll("£", "%");
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(SepararProduto01.this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusPosicao();
            });
            mensagem.show();
            return;
        }

        indicaPosicaoOrigem();

    }

    private void indicaPosicaoOrigem() {
        txtUnidade.setText(funcoes.getValorFromData(retorno, "snome_uni"));
        txtArmazem.setText(funcoes.getValorFromData(retorno, "snome_wms"));
        txtPosicao.setText(funcoes.getValorFromData(retorno, "sshow_wmse"));
        if (bVarejo_picking.equals("1"))
            txtNumeroCaixa.setText(funcoes.getValorFromData(retorno, "numero_caixa"));

        float i;
        // The server sends picado with a decimal comma: "37,5" becomes 37.5, shown as "37.5%", and
        // the bar is set to 37.
        i = Float.parseFloat(funcoes.getValorFromData(retorno, "picado").replaceAll(",", "."));
        textView.setText(i + "%");
        progressBar.setProgress((int) i);

        String sObs = funcoes.getValorFromData(retorno, "obs_saida");
        TextView txtObs = findViewById(R.id.txtObs);
        txtObs.setText(sObs);
        setFocusPosicao();
    }

    private void setFocusPosicao() {
        // The field is refilled with what preencheDebug returns for this login and the sshow_wmse
        // key; this setText also goes through the TextWatcher.
        editPosicao.setText(funcoes.preencheDebug(user_Login, retorno, "sshow_wmse", 1, "data"));
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void ConsultaVerificarPosicaoPicking() {
        // Writing the cleaned text back fires the TextWatcher again before the checks below run.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        if (editPosicao.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(SepararProduto01.this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusPosicao();
            });
            mensagem.show();
            return;
        }

        // A position that starts with "-" is rejected before any request is made.
        if (editPosicao.getText().toString().indexOf("-") == 0) {
            mensagem = funcoes.mensagem(SepararProduto01.this, 0, "Erro", "Posição INVÁLIDA informada!");
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusPosicao();
            });
            mensagem.show();
            return;
        }

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codPicking));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString().trim()));

        // seq and data_old are sent only after an earlier answer supplied a seq, that is, when the
        // same position is queried again after SepararProduto02.
        if (!nSequencia.equals("")) {
            strParametro.add(funcoes.getParametroToString("seq", nSequencia));
            strParametro.add(funcoes.getParametroToString("data_old", stringData));
        }

        Intent intent = new Intent(SepararProduto01.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/picking_separa_posicao.json");
        // Cleared once the parameters are built, so data_old carries a given answer at most once.
        stringData = "";
        start_ConsultaVerificarPosicaoPicking.launch(intent);
    }

    private void retornoConsultaVerificarPosicaoPicking(int resultCode, Intent data) {
        // analisaRetorno returns an empty string when the call failed.
        retorno = funcoes.analisaRetorno(SepararProduto01.this, resultCode, data);

        if (retorno.equals("")) {
            // The picking is disconnected first; if a truncated error text exists, it is also
            // saved through salvarErros on the same finishing launcher.
            desconectarPicking();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals(""))
                funcoes.salvarErros(SepararProduto01.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }
        // Status NP ends the screen with code 3 after the disconnect.
        if (funcoes.getValorChaveREST(retorno, "status").equals("NP")) {
            codigoRetorno = 3;
            desconectarPicking();
            return;
        }
        // The seq and raw answer are kept for the follow-up query that SepararProduto02 may
        // trigger with code 2 or 93.
        nSequencia = funcoes.getValorFromData(retorno, "seq");

        stringData = retorno;
        acionaPicking(retorno);//separando requisicao
    }

    /**
     * Passes SepararProduto02 the REST answer together with the position, unit, warehouse and box
     * number currently on screen.
     */
    private void acionaPicking(String retorno) {
        Intent intent = new Intent(SepararProduto01.this, SepararProduto02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);
        intent.putExtra("picking", codPicking);
        intent.putExtra("posicao", editPosicao.getText().toString().trim());
        intent.putExtra("unidade", txtUnidade.getText().toString().trim());
        intent.putExtra("armazem", txtArmazem.getText().toString().trim());
        intent.putExtra("bvarejo_picking", bVarejo_picking);
        intent.putExtra("numero_caixa", txtNumeroCaixa.getText().toString().trim());
        start_AcionaPicking.launch(intent);
    }

    private void retornoAcionaPicking(int resultCode) {
        // After every return from SepararProduto02, the box number on screen is refreshed from
        // funcoes.getNumeroCaixa().
        txtNumeroCaixa.setText(funcoes.getNumeroCaixa());
        // Code 2 queries the same position again and keeps nSequencia; 93 does the same with
        // nSequencia cleared, so seq and data_old are left out of the request.
        if (resultCode == 2) {
            codigoRetorno = resultCode;
            ConsultaVerificarPosicaoPicking();
            return;
        } else if (resultCode == 92) {
            // Code 92 finishes without the disconnect call and reports 2 to the caller.
            codigoRetorno = 2;
            finalizaActivity();
            return;
        } else if (resultCode == 93) {
            codigoRetorno = resultCode;
            nSequencia = "";
            ConsultaVerificarPosicaoPicking();
            return;
        }

        // Every other code, including a cancelled child, is passed on as-is and disconnects the
        // picking.
        codigoRetorno = resultCode;
        desconectarPicking();
    }

    /**
     * Sends only cod_we; the answer is not examined, because startIntent_all finishes the activity
     * whatever comes back.
     */
    private void desconectarPicking() {
        Intent intent = new Intent(SepararProduto01.this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codPicking));
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/desconecta_picking.json");
        intent.putExtra("parametros", strParametro.toString());
        startIntent_all.launch(intent);
    }

    private void pularPosicao() {
        mensagem = funcoes.mensagem(SepararProduto01.this, 3, "Por favor... Confirme!", "Deseja pular a posição?");
        mensagem.positiveButton("Sim", dialog1 -> {
            dialog1.dismiss();
            // Confirming the skip reports 2 to the caller, once the disconnect finishes.
            codigoRetorno = 2;
            desconectarPicking();
        });
        mensagem.negativeButton("Não", dialog1 -> dialog1.dismiss());
        mensagem.show();
    }
}
