/*
 * Checks for an app update, downloads it, and returns a status code to the caller. onCreate shows
 * the installed version string, hides the update button, and launches DownloadAsync to fetch
 * rvcoletor.txt. The callback compares the first line of that file with the installed string and
 * either ends with status 2 or reveals the button. Pressing the button starts a second download,
 * of rvcoletor.apk, which ends with status 3 on success. A zero result from either download ends
 * at once with status 0; other failures and the back key end with 0 after an error dialog.
 */
package br.com.ixrodor.coletor.menus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.DownloadAsync;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.List;

public class Update extends AppCompatActivity {
	private final Funcoes funcoes = new Funcoes();
	
	private TextView txtAtual;
	private Button btAtualizar;

	private String urlUpdate;
	
	private DroidDialog.Builder mensagem;
	
	/**
	 * Back is not a silent cancel: the user must confirm the dialog, and only its Ok button
	 * finishes the activity with status 0.
	 */
	@Override
	public void onBackPressed(){
		mensagem = funcoes.mensagem(this, 0, "Erro", "Voce não pode continuar sem atualizar! ");
		mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
			@Override
			public void onPositive(Dialog droidDialog) {
				droidDialog.dismiss();
				finalizaActivity(0);
			}
		});
		mensagem.show();
	}
	
	/**
	 * The status goes straight to setResult, so the caller reads 0, 2 or 3 as the result code; 0
	 * equals RESULT_CANCELED.
	 */
	private void finalizaActivity(int status){
		setResult( status, getIntent());
		finish();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update);
		setTitle("Atualização");
		
		urlUpdate  = getIntent().getSerializableExtra("urlUpdate").toString();
		
		TextView txtInstalada =(TextView)findViewById(R.id.txtInstalada);
		txtAtual =(TextView)findViewById(R.id.txtAtual);
		
		// This literal is compared with the server's first line in retorno_verificaUpdate, so both
		// must change together.
		txtInstalada.setText("16.06-25-08-19");
		
		btAtualizar = (Button) findViewById(R.id.btAtualizar);
		// Stays hidden until the check finds a differing version, so the APK download cannot start
		// before that.
		btAtualizar.setVisibility(View.INVISIBLE);
		eventos();
		verificaUpdate();
	}
	
	private void eventos(){
		btAtualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadUpdate();
			}
		});
	}
	
	/**
	 * A zero result code from DownloadAsync ends this activity with 0 before the file is examined.
	 * Any other code goes to retorno_verificaUpdate.
	 */
	ActivityResultLauncher<Intent> start_verificaUpdate = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 0){
            finalizaActivity(0);
            return;
        }
        retorno_verificaUpdate(result.getResultCode());
    });


	private void verificaUpdate(){
		Intent intent = new Intent(this, DownloadAsync.class);
		intent.putExtra("urlUpdate", urlUpdate);
		intent.putExtra("arquivoUpdate", "rvcoletor.txt");
		intent.putExtra("tipoProgresso", "horizontal");
		start_verificaUpdate.launch(intent);
	}
	
	/**
	 * Only status 1 with an existing, non-empty rvcoletor.txt counts as a valid answer. For
	 * example, status 1 with an empty file, or status 2, falls through to the truncated-data
	 * dialog. The file is deleted after its first line is read, so the next check finds no
	 * leftover copy.
	 */
	private void retorno_verificaUpdate(int status){
		if (status==1) {
			if (funcoes.ExisteArquivo(funcoes.getDiretorioDownload(), "rvcoletor.txt")) {
				List<String> lista =  funcoes.LerArquivo(this, funcoes.getDiretorioDownload(), "rvcoletor.txt", -1);
				if (!lista.isEmpty()) {
					String strlinha = lista.get(0);
					txtAtual.setText(strlinha);
					funcoes.ApagarArquivo(funcoes.getDiretorioDownload(), "rvcoletor.txt");
					
					// Equal strings end with status 2. Any difference, older or newer, reveals the
					// update button.
					if (strlinha.equals("16.06-25-08-19")){
						finalizaActivity(2);
					} else {
						btAtualizar.setVisibility(View.VISIBLE);
					}
					
					return;
				}
			}
		}

		mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! ");
		mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
			@Override
			public void onPositive(Dialog droidDialog) {
				droidDialog.dismiss();
				finalizaActivity(0);
			}
		});
		mensagem.show();
	}
	
	private void downloadUpdate(){
		Intent intent = new Intent(this, DownloadAsync.class);
		intent.putExtra("urlUpdate", urlUpdate);
		intent.putExtra("arquivoUpdate", "rvcoletor.apk");
        start_downloadUpdate.launch(intent);
    }
	
	/**
	 * Follows the same pattern as start_verificaUpdate: 0 ends the activity with 0, and other
	 * codes go to retorno_downloadUpdate.
	 */
	ActivityResultLauncher<Intent> start_downloadUpdate = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 0){
            finalizaActivity(0);
            return;
        }
        retorno_downloadUpdate(result.getResultCode());
    });
	
	/**
	 * Status 1 shows a quick success message and ends with 3. Any other nonzero code shows the
	 * download error dialog and ends with 0 once it is acknowledged.
	 */
	private void retorno_downloadUpdate(int status){
		if (status==1){
			funcoes.mensagemRapida(this, 1, "A Atualização do APP foi baixada com sucesso!");
			finalizaActivity(3);
		} else {
			mensagem = funcoes.mensagem(this, 0, "Erro de download", "Verifique a URL de atualização do APP");
			mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
				@Override
				public void onPositive(Dialog droidDialog) {
					droidDialog.dismiss();
					finalizaActivity(0);
				}
			});
			mensagem.show();
		}
	}
	
	
}
