/*
 * Records a patient "proof of life": the user picks a patient on the search screen, takes a photo
 * with the camera app, may rotate it and add a comment, then sends it all to the REST endpoint.
 * The login, password and connection extras received at start are forwarded both to
 * ConsultaPesquisas and to ConexaoREST. setEditPaciente hides the send button and clears the
 * comment and the photo, and only a successful patient search makes the button visible again, so
 * sending always follows a selection. Each launcher routes its result to a retorno* method:
 * success resets the screen, while an error message from the server opens a dialog that closes the
 * activity.
 */
package br.com.ixrodor.coletor.conferir;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaPesquisas;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConferirProvaDeVida extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    /**
     * Its callback is empty; it is only handed to funcoes.salvarErros, and the result of whatever
     * that launches is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });
    private ImageView btPaciente;
    private TextView txtNomePaciente;
    private ImageView imagemPaciente;
    private ImageButton girarDireita;
    private ImageButton girarEsquerda;
    private EditText editComentario;
    private Button btEnviarRegistro;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private DroidDialog.Builder mensagem;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    /**
     * Filled only by a successful patient search and sent as "cod_mpac"; it stays empty until
     * then.
     */
    private String codPaciente = "";
    /**
     * The launchers are registered as field initializers so that registration happens before the
     * activity is started, which the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> start_CapturarImagem = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoCapturarImagem(result.getResultCode(),result.getData());
            });
    ActivityResultLauncher<Intent> start_EnviarRegistro = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoEnviarRegistro(result.getResultCode(), result.getData());
            });
    ActivityResultLauncher<Intent> start_PesquisarPaciente = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoPesquisarPaciente(result.getResultCode(), result.getData());
            });


    /***************************************************************************/
    /* CONTROLES */
    /***************************************************************************/
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    /** botao voltar do celular */
    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    /***************************************************************************/
    /* EVENTOS ON CREATE */
    /***************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conferir_prova_de_vida);
        setTitle("Prova de Vida");
        /** recebendo informações do login */
        this.user_Login = getIntent().getSerializableExtra("sLogin").toString();
        // These login extras must be present; if one is missing, getSerializableExtra gives null
        // and toString throws, so the screen cannot open.
        this.user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        this.url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        /** objetos da tela */
        btPaciente = findViewById(R.id.btPaciente);
        txtNomePaciente = findViewById(R.id.txtNomePaciente);
        txtNomePaciente.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        imagemPaciente = findViewById(R.id.imagemPaciente);
        girarEsquerda = findViewById(R.id.girarEsquerda);
        girarDireita = findViewById(R.id.girarDireita);
        editComentario = findViewById(R.id.editComentario);
        editComentario.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        btEnviarRegistro = findViewById(R.id.btEnviarRegistro);
        /** eventos */
        eventos();
        /** inicia os campos */
        setEditPaciente();
    }

    /***************************************************************************/
    /* EVENTOS DA TELA */
    /***************************************************************************/
    private void eventos() {
        // Each click listener only delegates to one method below, so the screen's behaviour lives
        // in those methods.
        btPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pesquisarPaciente();
            }
        });
        imagemPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturarImagem();
            }
        });
        girarDireita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaGirarDireita();
            }
        });
        girarEsquerda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaGirarEsquerda();
            }
        });
        btEnviarRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarRegistro();
            }
        });
    }

    /***************************************************************************/
    /* SETS DOS CAMPOS DA TELA */
    /***************************************************************************/
    private void setEditPaciente() {
        /** seta o botao */
        btEnviarRegistro.setVisibility(View.INVISIBLE);
        /** seta o comentario */
        setEditComentario();
        /** seta a imagem */
        setImagemPaciente(null);
    }


    /***************************************************************************/
    /* PACIENTE */
    /***************************************************************************/
    private void pesquisarPaciente() {
        /** seta paciente */
        setEditPaciente();
        /** abrindo tela de pesquisa */
        Intent intent = new Intent(this, ConsultaPesquisas.class);
        /** credenciais */
        intent.putExtra("sLogin", user_Login);
        // By now setEditPaciente has hidden the send button and cleared the photo and comment, so
        // cancelling the search leaves nothing to send.
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        /** qual tipo de pesquisa */
        intent.putExtra("tipoConsulta","1");
        /** lança */
        start_PesquisarPaciente.launch(intent);
    }

    private void retornoPesquisarPaciente(int resultCode, Intent data) {
        // Only result code 1 with extras counts as a selection; any other code, or no extras,
        // leaves the screen as setEditPaciente left it, with the button hidden.
        if (resultCode == 1) {
            Bundle params = null;
            if (data != null) {
                params = data.getExtras();
            }
            if (params != null) {
                /** recebe os dados */
                codPaciente = params.getString("cod_mpac");
                // The name is only displayed; only the code in codPaciente goes into the request.
                String nomePaciente = params.getString("snome_mpac");
                /** seta os campos */
                txtNomePaciente.setText(nomePaciente);
                /** libera o botaoEnviar */
                btEnviarRegistro.setVisibility(View.VISIBLE);
                // The previous patient's photo is cleared.
                setImagemPaciente(null);
            }
        }
    }

    /***************************************************************************/
    /* IMAGEM DO PACIENTE */
    /***************************************************************************/
    private void capturarImagem() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle ACTION_IMAGE_CAPTURE, resolveActivity gives null and the click does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            start_CapturarImagem.launch(takePictureIntent);
        }
    }

    private void retornoCapturarImagem(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap in the
            // "data" extra, and this thumbnail is what gets sent.
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            /** seta a imagem */
            setImagemPaciente(imageBitmap);
        }
    }

    private void acionaGirarDireita() {
        // The rotation is applied to the view and adds up. For example, three right turns give 270
        // and one left turn then gives 180. enviarRegistro reads the drawable's bitmap, so the
        // bytes it sends do not include this rotation, and setImagemPaciente does not reset it.
        imagemPaciente.setRotation(imagemPaciente.getRotation() + 90);
    }
    private void acionaGirarEsquerda() {
        imagemPaciente.setRotation(imagemPaciente.getRotation() - 90);
    }

    /***************************************************************************/
    /* COMENTARIO */
    /***************************************************************************/
    private void setEditComentario() {
        /** limpa o campo */
        editComentario.setText("");
        /** seta o foco */
        editComentario.requestFocus();
    }

    /***************************************************************************/
    /* IMAGEM DO PACIENTE */
    /***************************************************************************/
    private void setImagemPaciente(Bitmap imagem) {
        // A null image clears the photo (the view then holds a drawable without bitmap).
        /** seta a imagem */
        imagemPaciente.setImageBitmap(imagem);
    }

    /***************************************************************************/
    /* ENVIAR O REGISTRO */
    /***************************************************************************/
    private void enviarRegistro() {
        /** validando */
        if (((BitmapDrawable) imagemPaciente.getDrawable()).getBitmap() == null) {
            // Reached when the view holds no bitmap, for example after setImagemPaciente(null) or
            // a new patient search.
            mensagem = funcoes.mensagem(this,0,"Erro", "É necessário uma fotografia do paciente!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    /** seta a imagem */
                    setImagemPaciente(null);
                }
            });
            mensagem.show();
            // Stops before any request is built, so the server is never called without a photo.
            return;
        }
        /** pega o bitmap */
        BitmapDrawable drawable = (BitmapDrawable) imagemPaciente.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 100 in memory, then Base64-encoded with
        // NO_WRAP so the string has no line breaks inside the single "captura" parameter.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        /** guarda a imagem */
        String imagemString = Base64.encodeToString(
                        outputStream.toByteArray(),
                        Base64.NO_WRAP
        );
        /** lista de parametro */
        List<String> strParametro = new ArrayList<>();
        /** gravando os objetos */
        String convertido = funcoes.getParametroToString("cod_mpac",codPaciente);
        // The parameters are formatted one by one by getParametroToString and sent together as the
        // list's toString form, "[a, b, c]".
        strParametro.add(convertido);
        /** imagemm */
        convertido = funcoes.getParametroToString("captura", imagemString);
        strParametro.add(convertido);
        /** comentario */
        convertido = funcoes.getParametroToString("observacoes", editComentario.getText().toString());
        // The comment may be empty; it is sent as it stands, without a check.
        strParametro.add(convertido);
        /** chama o webservice */
        Intent intent = new Intent(this, ConexaoREST.class);
        /** passa o objetos */
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        /** habilita o metodo */
        intent.putExtra("metodo", "coletors/tms_prova_de_vida.json");
        /** informa o parametros */
        intent.putExtra("parametros", strParametro.toString());
        /** lanca o objeto */
        start_EnviarRegistro.launch(intent);
    }
    private void retornoEnviarRegistro(int resultCode, Intent data) {
        // The code treats an empty string from analisaRetorno as success and anything else as a
        // REST reply that carries a "message" key.
        String retorno = funcoes.analisaRetorno(this,resultCode, data);
        if (retorno.equals("")) {
            // After success the send button is hidden again, so the same patient cannot be sent
            // twice without a new search.
            setEditPaciente();
            /** se od dados vindo do json forem truncados, eles são salvos */
            String retorno1 = funcoes.getErroTruncado();
            // A non-empty value from getErroTruncado is passed on to salvarErros with the
            // credentials and the ignored launcher.
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, this.user_Login, this.user_Senha, this.url_BaseConexao);
            }
        } else {
            // Shows the server's "message" value; pressing OK closes the whole activity with code
            // 1, so the user loses the photo and the comment.
            mensagem = funcoes.mensagem(this,3,"Atenção",funcoes.getValorChaveREST(retorno,"message"));
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    finalizaActivity(1);
                }
            });
            mensagem.show();
        }
    }
}
