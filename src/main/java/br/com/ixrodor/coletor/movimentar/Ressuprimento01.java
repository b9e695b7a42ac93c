/*
 * Runs the first step of a replenishment task. It reads login, connection and task data from the
 * starting intent and shows the unit, warehouse and origin position taken from the incoming
 * response string. The operator confirms that origin by typing, scanning or using the camera. The
 * position is checked through the ConexaoREST activity: an empty reply resets the field and may
 * log the error, while a non-empty reply opens Ressuprimento02 with every collected value. The
 * field retorno is shared state, first holding the incoming response and then the validation
 * reply, and whatever result code Ressuprimento02 ends with becomes this screen's result.
 */
package br.com.ixrodor.coletor.movimentar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class Ressuprimento01 extends AppCompatActivity {
    //Funcoes globais
    private final Funcoes funcoes = new Funcoes();
    //variaveis de layout
    private TextView txtUnidade;
    private TextView txtArmazem;
    private TextView txtPosicao;
    private EditText editPosicao;
    private ImageView imgQrCodePosicao;
    //variaveis auxiliares
    private String retorno;
    /**
     * Read from the intent, forced to "1" when the movement arrives already marked as "1", and
     * passed on to the next screen.
     */
    private String pendencia;
    /**
     * Only the value "0" shows the camera button next to the position field.
     */
    private String sSistemaColetor;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String bVarejo_picking;
    /**
     * Task code, shown in the header as "Ressup:" plus the code and sent as a validation
     * parameter.
     */
    private String cod_wmc;
    private String temImpressora;
    /**
     * These start empty and are filled in onCreate or indicaPosicaoOrigem from the first response,
     * so they keep those values even after retorno is replaced by the validation reply.
     */
    private String sUnidade = "";
    private String sArmazem = "";
    private String sCountback = "";
    private String sCod_wecb = "";
    private String sshow_wmse_destino = "";
    private String scod_wmcdr = "";
    private String bpicking_caixa = "";


    /**
     * Hands the launching intent back as result data, so the caller receives its own extras
     * together with the code.
     */
    private void finalizaActivity(int retorno) {
        setResult(retorno, getIntent());
        finish();
    }

    /**
     * Back navigation always ends this screen with result code 1.
     */
    public void onBackPressed() {
        finalizaActivity(1);
    }

    /**
     * Its result is ignored; it exists only to be handed to salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    /**
     * Launchers are registered as field initializers because AndroidX requires registration before
     * the activity is started.
     */
    ActivityResultLauncher<Intent> start_ValidaMovimentoPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoValidaMovimentoPosicao(result.getResultCode(), result.getData()));

    /**
     * The camera's result code is not used; the fixed 1 makes retornoViewCamera write the scan
     * into editPosicao.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(1, result.getData()));

    /**
     * Whatever code Ressuprimento02 returns is passed straight back to this screen's caller.
     */
    ActivityResultLauncher<Intent> start_acionaPickingMovimentacao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(result.getResultCode()));

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_indicar_posicao);
        setTitle("Ressuprimento");


        // Calling toString on a missing extra throws, so all nine extras read here must be
        // supplied by the launching screen.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();
        cod_wmc = getIntent().getSerializableExtra("cod_wmc").toString();
        bVarejo_picking = getIntent().getSerializableExtra("bvarejo_picking").toString();
        temImpressora = getIntent().getSerializableExtra("temImpressora").toString();

        //Localiza os componentes no layout
        txtUnidade = findViewById(R.id.txtUnidade);
        txtArmazem = findViewById(R.id.txtArmazem);
        txtPosicao = findViewById(R.id.txtPosicao);

        @SuppressLint({"LocalSuppress", "SetTextI18n"}) TextView codigoSaida = findViewById(R.id.CodigoSaida);
        codigoSaida.setText("Ressup:" + cod_wmc);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        TextView textView = findViewById(R.id.textView);
        textView.setText("");
        textView.setVisibility(View.GONE);

        //Esconde a linha de pular
        LinearLayout linhaPular = findViewById(R.id.linhaPular);
        // The height is set to zero as well as GONE, so the hidden row keeps no space even if its
        // visibility is changed later.
        ViewGroup.LayoutParams params = linhaPular.getLayoutParams();
        params.height = 0;
        linhaPular.setLayoutParams(params);
        linhaPular.setVisibility(View.GONE);

        //Esconde a linha da contagem
        LinearLayout linhaContagem = findViewById(R.id.linhaContagem);
        params = linhaContagem.getLayoutParams();
        params.height = 0;
        linhaContagem.setLayoutParams(params);
        linhaContagem.setVisibility(View.GONE);

        //Esconde qrcode da embalagem
        LinearLayout linhaEmbalagem = findViewById(R.id.linhaEmbalagem);
        linhaEmbalagem.setVisibility(View.GONE);

        //Esconde qrcode da caixa
        LinearLayout linhaCaixa_Picking = findViewById(R.id.linhaCaixa_Picking);
        linhaCaixa_Picking.setVisibility(View.GONE);

        //Esconde qrcode da observação de picking
        LinearLayout linhaObs_Picking = findViewById(R.id.linhaObs_Picking);
        linhaObs_Picking.setVisibility(View.GONE);

        //Esconde qrcode da quantidade de picking
        LinearLayout linhaQuantidade = findViewById(R.id.linhaQuantidade);
        linhaQuantidade.setVisibility(View.GONE);


        //**LOCALIZA OS COMPONENTES DO LAYOUT
        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);

        // Hidden first and shown only for collector mode "0"; setFocusPosicao repeats this rule.
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        //Acionamento dos eventos
        eventos();

        //Pega os dados da movimentação
        String sMovimento = funcoes.getValorChaveREST(retorno, "movimento");
        // These are read from the incoming response now, before a validation reply can overwrite
        // retorno.
        sCod_wecb = funcoes.getValorFromData(retorno, "cod_wecb");
        sCountback = funcoes.getValorFromData(retorno, "countback");
        bpicking_caixa = funcoes.getValorFromData(retorno, "bpicking_caixa");
        scod_wmcdr = funcoes.getValorFromData(retorno, "cod_wmcdr");
        sshow_wmse_destino = funcoes.getValorFromData(retorno, "sshow_wmse_DESTINO");

        // When movimento is "1" the origin is filled in and validated at once without operator
        // input; otherwise the screen waits for the operator to confirm the origin.
        if (!sMovimento.equals("1")) {
            indicaPosicaoOrigem();
        } else {
            indicaPosicaoOrigem();
            pendencia = "1";
            // This must come after indicaPosicaoOrigem, because that call clears the field through
            // setFocusPosicao.
            editPosicao.setText(funcoes.getValorFromData(retorno, "sshow_wmse_ORIGEM"));
            ValidaMovimentoPosicao();
        }

    }

    private void eventos() {

        //Evento imgQrCodePosicao acionaCamera
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });

        //Eventos para conferencia do texto digitado na edit: editPosicao
        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every text change is tested with VerificaCodigoBarras, and validation starts as
                // soon as it accepts the text, with no confirm button.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    ValidaMovimentoPosicao();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Fills the labels and the forwarded unit and warehouse names from the same keys, then clears
     * the field and gives it focus.
     */
    private void indicaPosicaoOrigem() {
        txtUnidade.setText(funcoes.getValorFromData(retorno, "snome_uni"));
        txtArmazem.setText(funcoes.getValorFromData(retorno, "snome_wms"));
        sUnidade = funcoes.getValorFromData(retorno, "snome_uni");
        sArmazem = funcoes.getValorFromData(retorno, "snome_wms");
        txtPosicao.setText(funcoes.getValorFromData(retorno, "sshow_wmse_ORIGEM"));
        setFocusPosicao();
    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    /**
     * The reply is analysed with the fixed code 999 instead of the camera's result code; an empty
     * result just resets the field.
     */
    private void retornoViewCamera(int requestCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) {
            setFocusPosicao();
        } else {
            // For example, a scan returning "A01" is written as "A01#@", and that write fires the
            // field's TextWatcher.
            retorno = retorno + "#@";
            if (requestCode == 1) {
                editPosicao.setText(retorno);
            }
        }
    }

    /**
     * The field is first rewritten with the output of RemovePosAmb, so both the blank check and
     * the request use the processed text.
     */
    private void ValidaMovimentoPosicao() {
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        // An entry made only of spaces counts as empty and is rejected with a dialog that
        // refocuses the field.
        if (editPosicao.getText().toString().trim().equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(Ressuprimento01.this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    setFocusPosicao();
                }
            });
            mensagem.show();
        } else {
            Intent intent = new Intent(this, ConexaoREST.class);
            List<String> strParametro = new ArrayList<String>();
            //Parametros usados para conexao
            strParametro.add(funcoes.getParametroToString("cod_wmc", cod_wmc));
            strParametro.add(funcoes.getParametroToString("sshow_wmse_ORIGEM", editPosicao.getText().toString().trim()));

            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("metodo", "coletors/valida_movimento_posicao.json");
            // Uses List.toString, so the two entries are sent as one string in brackets, separated
            // by a comma and a space.
            intent.putExtra("parametros", strParametro.toString()); //Parametros informados devem ser prenchidos no formato de toString

            start_ValidaMovimentoPosicao.launch(intent);
        }
    }

    /**
     * The reply replaces retorno. On an empty reply the field is reset and retorno then holds the
     * truncated error text, which is saved only when it is not empty. A non-empty reply moves on
     * to Ressuprimento02.
     */
    private void retornoValidaMovimentoPosicao(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            setFocusPosicao();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            acionaPickingMovimentacao();
        }
    }

    /**
     * Clearing the text also fires the TextWatcher with an empty string.
     */
    private void setFocusPosicao() {
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }
        editPosicao.setText("");
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    /**
     * Sends the session data, the values saved from the first response, and the validation reply
     * as retorno.
     */
    private void acionaPickingMovimentacao() {
        Intent intent = new Intent(this, Ressuprimento02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("cod_wmc", cod_wmc);
        intent.putExtra("unidade", sUnidade);
        intent.putExtra("armazem", sArmazem);
        // If the field is blank, the position comes from the sshow_wmse_ORIGEM key of the
        // validation reply; otherwise the trimmed typed or scanned text is used.
        if (editPosicao.getText().toString().trim().equals("")) {
            intent.putExtra("posicao", funcoes.getValorFromData(retorno, "sshow_wmse_ORIGEM"));
        } else {
            intent.putExtra("posicao", editPosicao.getText().toString().trim());
        }
        intent.putExtra("pendencia", pendencia);
        intent.putExtra("bvarejo_picking", bVarejo_picking);
        intent.putExtra("temImpressora", temImpressora);
        intent.putExtra("sshow_wmse_DESTINO", sshow_wmse_destino);
        intent.putExtra("countback", sCountback);
        intent.putExtra("cod_wecb", sCod_wecb);
        intent.putExtra("cod_wmcdr", scod_wmcdr);
        intent.putExtra("bpicking_caixa", bpicking_caixa);
        intent.putExtra("retorno", retorno);
        start_acionaPickingMovimentacao.launch(intent);
    }


}
