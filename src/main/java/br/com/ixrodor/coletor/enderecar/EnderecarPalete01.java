/*
 * Takes a pallet label, read by the scanner into the text box or by the camera screen, and sends
 * the operator down one of two paths for placing it in the warehouse chosen on EnderecarPalete.
 * Every text change is checked with VerificaCodigoBarras, and a passing value opens a yes/no
 * dialog. "Sim" asks the backend for a stage suggestion, keeps the returned position in
 * posicao_stage and opens EnderecarPalete02; "Não" opens EnderecarPalete03 with empty stage and
 * final positions. Both screens go through start_IndicaPosicao, and the result code they return
 * becomes this screen's own result as it closes. Login, password, base URL, system flag and
 * warehouse code are read once in onCreate and put unchanged on every intent this screen launches.
 */
package br.com.ixrodor.coletor.enderecar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class EnderecarPalete01 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();

    private String url_BaseConexao;
    private String user_Login;
    private String user_Senha;

    private EditText editEtiquetaEmbalagem;
    /**
     * Camera button; hidden unless the system flag is "0", and its click opens ViewCamera.
     */
    private ImageView imgQrCodeEmbalagem;

    /**
     * Code part of the item chosen on EnderecarPalete, the text before the first "-"; this screen
     * only forwards it.
     */
    private String codArmazem = "";
    private String sSistemaColetor;

    /**
     * Stage position from the suggestion request; set in retornoBuscarSugestaoEnderecamento right
     * before IndicaPosicoes reads it, so it carries a value only on the "Sim" path. The "Não" path
     * sends an empty string instead of this field.
     */
    private String posicao_stage = "";

    //REGISTRO (E LANCAMENTO) DAS ACTIVITYS:
    //GERAM UMA AÇÃO APOS O RETORNO DA TELA CHAMADA
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    /**
     * The result code is not passed on; retornoViewCamera decides only from the returned data.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                retornoViewCamera(result.getData());
            });

    /**
     * Result code and data go to retornoBuscarSugestaoEnderecamento, which keeps this screen open
     * when the request fails.
     */
    ActivityResultLauncher<Intent> start_BuscarSugestaoEnderecamento = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                retornoBuscarSugestaoEnderecamento(result.getResultCode(), result.getData());
            });

    /**
     * Shared by EnderecarPalete02 and EnderecarPalete03; only the result code is used, and it
     * closes this screen with that same code.
     */
    ActivityResultLauncher<Intent> start_IndicaPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                retornoIndicaPosicao(result.getResultCode());
            });


    //*METODOS LOCAIS*
    //*****************************************************
    private void finalizaActivity(int codigoRetorno) {
        // Finaliza a activity e volta para tela inicial
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED to EnderecarPalete, whose launcher for this screen does
        // nothing with the result.
        finalizaActivity(RESULT_CANCELED);
    }
    //***************************************************** FIM * * *

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_etiqueta_embalagem);
        setTitle("Endereçar PALETE");

        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);
        editEtiquetaEmbalagem.setHint("Leia a etiqueta do PALETE");
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);

        // GET DADOS DA CONEXAO RECEBIDOS DO MENU
        Intent intentPrincipal = getIntent();
        // Every one of these five extras must be present: getSerializableExtra gives null for a
        // missing key and toString would then throw, so each caller has to put all of them.
        user_Login = intentPrincipal.getSerializableExtra("sLogin").toString();
        user_Senha = intentPrincipal.getSerializableExtra("sSenha").toString();
        url_BaseConexao = intentPrincipal.getSerializableExtra("sConexao").toString();
        codArmazem = intentPrincipal.getSerializableExtra("codArmazem").toString();
        // Only the exact value "0" makes the camera button visible; any other value leaves the
        // layout's own visibility.
        sSistemaColetor = intentPrincipal.getSerializableExtra("sSistemaColetor").toString();
        //SISTEMA COLETOR "0": MOSTRA BOTAO DA CAMERA
        if(sSistemaColetor.equals("0"))
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);

        eventos();  //CRIA AÇOES DOS CONTROLES
        // Empties the box and gives it focus so the first scan lands there.
        setEditEtiquetaEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraEtiqueta();
            }
        });
        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText calls made by this class, so text
                // written from the camera or rewritten by RemovePosAmb goes through the same check
                // as scanned text.
                if(funcoes.VerificaCodigoBarras(s.toString()))
                    perguntaUsarStage();    //codigo de barras valido: ACIONA STAGE
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }


    //ROTINA: SETA EDITETIQUETA*
    //*****************************************************
    private void setEditEtiquetaEmbalagem() {
        editEtiquetaEmbalagem.setText("");
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }
    //***************************************************** FIM * * *


    //ROTINA: LER CODIGO BARRAS*
    //*****************************************************
    private void acionaCameraEtiqueta() {
        Intent intent = new Intent(this, ViewCamera.class);
        // Launched with no extras; the read text comes back in the result data.
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        String retorno = funcoes.analisaRetorno(this, 999, data);
        // Nothing usable from the camera leaves the box untouched and opens no dialog.
        if (retorno.equals("")) return;

        // The suffix is added before the text is written; writing it fires the TextWatcher, which
        // then decides whether to open the stage dialog.
        String texto = retorno + "#@";
        editEtiquetaEmbalagem.setText(texto);       //RETORNA E ENCERRA FUNCAO
    }
    //***************************************************** FIM * * *


    //ROTINA: PERGUNTA USA STAGE*
    //*****************************************************
    private void perguntaUsarStage() {
        //VALIDA CARACTERES DO PALETE
        if (!funcoes.validaString(editEtiquetaEmbalagem.getText().toString().trim())) {
            // Rejected label: a short message, then the box is cleared and refocused for a new
            // scan, and no dialog opens.
            funcoes.mensagemRapida(this, 1, "Palete não pode conter caracteres especiais!");
            editEtiquetaEmbalagem.setText("");
            editEtiquetaEmbalagem.requestFocus();
            return;
        }

        DroidDialog.Builder mensagem = funcoes.mensagem(this,
                2, "Por favor... Confirme!", "Deseja USAR STAGE?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                // Each button dismisses the dialog before starting its path, so the dialog is gone
                // when the request or next screen begins.
                droidDialog.dismiss();
                BuscarSugestaoEnderecamento();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                indicaPosicaoDefinitiva();
            }
        });
        mensagem.show();
    }
    //***************************************************** FIM * * *


    //ROTINA: BUSCAR SUGESTAO ENDERECAMENTO*
    //*****************************************************
    //BUSCA SUGESTAO DE ENDERECAMENTO NO BACKEND
    private void BuscarSugestaoEnderecamento() {
        //WIDGET: REMOVE CODIGO EXTRA DA ETIQUETA, CASO EXISTA
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        //VALIDA CARACTERES DO PALETE
        if (!funcoes.validaString(editEtiquetaEmbalagem.getText().toString().trim())) {
            // The label is checked again because RemovePosAmb has just rewritten it;
            // IndicaPosicoes and indicaPosicaoDefinitiva repeat the same clean-then-check for that
            // reason.
            funcoes.mensagemRapida(this, 1, "Palete não pode conter caracteres especiais!");
            editEtiquetaEmbalagem.setText("");
            editEtiquetaEmbalagem.requestFocus();
            return;
        }

        List<String> strParametro = new ArrayList<>();

        // One parameter, "palete", with the cleaned label; the list is sent in its toString()
        // form, as in the other requests.
        strParametro.add(funcoes.getParametroToString("palete", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/buscar_sugestao_enderecamento.json");
        intent.putExtra("parametros", strParametro.toString());

        start_BuscarSugestaoEnderecamento.launch(intent);
    }

    //RETORNO DA BUSCA SUGESTAO*
    private void retornoBuscarSugestaoEnderecamento(int resultCode, Intent data) {
        // An empty string from analisaRetorno is treated as failure; on success the
        // sshow_wmse_STAGE value is read from the returned text and becomes the prefilled stage
        // position on EnderecarPalete02.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        // PROCESSA BUSCAR SUGESTAO ENDERECAMENTO*
        if (retorno.equals("")) {
            //BAIXO NIVEL: EDIT ETIQUETA RECEBE BRANCO E FOCUS
            editEtiquetaEmbalagem.setText("");
            // On failure the screen stays open with an empty, focused box so another pallet can be
            // scanned, and only a non-empty truncated error is saved through salvarErros.
            setEditEtiquetaEmbalagem();
            //SALVA ERRO TRUNCADO
            String resultadoErro = funcoes.getErroTruncado();
            if (!resultadoErro.equals(""))
                funcoes.salvarErros(this, startIntent_all, resultadoErro, user_Login, user_Senha, url_BaseConexao);
            return;
        } else {
            // RECUPERA A POSICAO DE STAGE DO RETORNO
            posicao_stage = funcoes.getValorChaveREST(retorno, "sshow_wmse_STAGE");

            //ABRE ACTIVITY02: INDICA POSICAO
            IndicaPosicoes();
        }
    }
    //***************************************************** FIM * * *


    //ROTINA: INDICA POSICOES*
    //*****************************************************
    private void IndicaPosicoes() {
        //WIDGET: REMOVE CODIGO EXTRA DA ETIQUETA, CASO EXISTA
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        //VALIDA CARACTERES DO PALETE
        if (!funcoes.validaString(editEtiquetaEmbalagem.getText().toString().trim())) {
            funcoes.mensagemRapida(this, 1, "Palete não pode conter caracteres especiais!");
            editEtiquetaEmbalagem.setText("");
            editEtiquetaEmbalagem.requestFocus();
            return;
        }

        //PROXIMA PÁGINA
        //******************************
        Intent intent = new Intent(this, EnderecarPalete02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);
        // The cleaned label, not the raw scan, goes to the next screen.
        intent.putExtra("palete", editEtiquetaEmbalagem.getText().toString());
        // EnderecarPalete02 shows this value in its editable stage box.
        intent.putExtra("posicao_stage", posicao_stage);
        // Whatever EnderecarPalete02 returns is passed on by retornoIndicaPosicao, so this screen
        // closes right after it.
        start_IndicaPosicao.launch(intent);     // & CHAMA PROXIMA TELA
    }

    //RETORNO DA ACTIVITY INDICA POSICOES/ENDERECAR PALETE 2*
    private void retornoIndicaPosicao(int resultCode) {
        //FINALIZA COM O CODIGO RETORNADO PELA PROXIMA TELA
        finalizaActivity(resultCode);
    }
    //***************************************************** FIM * * *


    //ROTINA: INDICA POSICAO DEFINITIVA
    //*****************************************************
    private void indicaPosicaoDefinitiva() {
        //WIDGET: REMOVE CODIGO EXTRA DA ETIQUETA, CASO EXISTA
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        //VALIDA CARACTERES DO PALETE
        if (!funcoes.validaString(editEtiquetaEmbalagem.getText().toString().trim())) {
            funcoes.mensagemRapida(this, 1, "Palete não pode conter caracteres especiais!");
            editEtiquetaEmbalagem.setText("");
            editEtiquetaEmbalagem.requestFocus();
            return;
        }

        //PROXIMA PÁGINA
        //******************************
        Intent intent = new Intent(this, EnderecarPalete03.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);
        intent.putExtra("palete", editEtiquetaEmbalagem.getText().toString());
        // Both positions go out empty on this path, while EnderecarPalete02 sends real values
        // under the same keys, so EnderecarPalete03 always receives both keys.
        intent.putExtra("posicao_stage", "");
        intent.putExtra("posicao_definitiva", "");
        // Same launcher as IndicaPosicoes, so the result from EnderecarPalete03 also closes this
        // screen with its code.
        start_IndicaPosicao.launch(intent);     // & CHAMA PROXIMA TELA
    }
    //***************************************************** FIM * * *

}  //END: class EnderecarPalete01
