/*
 * Hosts the game as a MIDlet subclass. On first start, startApp creates and initializes a Game,
 * starts an AdTask and installs a UcSdkAdapter as the shared listener; after a pause, it resumes
 * the existing game instead. pauseApp freezes the game and its sound, while destroyApp saves the
 * time, removes the floating button and clears the active flag. The static notify methods and
 * onActivityResult forward to the listener only when one exists, so they do nothing before the
 * first startApp. The active flag and UcSdkAdapter.initialized together decide when
 * showFloatButton puts up the platform button.
 */
package core.game.xd;

import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import unnamed.MIDlet;

import unnamed.ActivityHolder;
import unnamed.AdTask;
import unnamed.Displayable;
import unnamed.Game;
import unnamed.GameCallback;
import unnamed.GameConfig;
import unnamed.FloatButtonListener;
import unnamed.SaveStore;
import unnamed.UcSdkAdapter;

public class GameApp extends MIDlet{
		    
		    private Game game;
		    /**
		     * Static, so every instance shares it; only setActive changes it.
		     */
		    private static boolean   active    = false;
		    
		    /**
		     * Static, so it survives a destroyed instance, and startApp keeps an existing listener
		     * rather than making a new one.
		     */
		    public static GameCallback   listener = null;
		    
		    Class gameClass = null;
			public static boolean isActive() {
				return active;
			}

			public static boolean setActive(final boolean isActive) {
				// Keeping the old value means only a false-to-true change shows the button, so
				// repeated true calls don't create it again.
				final boolean wasActive = GameApp.active;
				GameApp.active = isActive;
				// The game has become active: the platform's floating button can show.
				if (isActive && !wasActive) {
					showFloatButton();
				}
				return GameApp.active;
			}
			
			public static void notifyAction(final Displayable component, final String parameter, final short state) {
			}
			
			public static void notifyEvent(final Displayable component, final String parameter, final short state) {
			}
			
			public static void notifyEventCode(final Displayable component, final String parameter, final short state, final int evt) {
				if( listener != null ){
					listener.onValue(evt);
				}
			}
	
			public static void notifyMessage(final String message, final String type) {
				if( listener != null ){
					listener.onMessage(message, type);
				}
			}

			public static void startAdTask() {
				final AdTask task = new AdTask();
			    task.start();
			}

	  
		    @Override
		    public void destroyApp(boolean conditional) {
		        SaveStore.saveTime();
		        UCGameSDK.defaultSDK().destoryFloatButton(this); 
		        // A later Activity shows the button again once its game is active.
		        setActive(false);
		    }
		    public Game getGame() {
		        return game;
		    }

		    @Override
		    public void pauseApp() {
		      
		        // There is nothing to pause before startApp has built a game.
		        if (game != null) {
		            Game.paused = true;
		            // These resets mirror startApp's resume path, which clears tick and busy again
		            // before calling resumeGame.
		            game.tick = 0;
		            Game.busy = false;
		            if (Game.soundOn && Game.sound != null) {
		                Game.sound.pause();
		            }
		        }
		    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if(listener != null){
            listener.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startApp() {
        // Coming back from a pause resumes the game; otherwise this is the first start.
        if (Game.paused && game != null) {
            // A pause left by an earlier, destroyed Activity is not resumed: this one builds its
            // own game below.
            Game.paused = false;
            game.tick= 0;
            Game.busy = false;
            game.resumeGame();
            if (Game.soundOn && Game.sound != null) {
                Game.sound.resume();
            }
        } else {
            if (game == null) {
                game = new Game(this);
                game.init();
                startAdTask();
            }
            if(listener == null){
                listener = new UcSdkAdapter();
            }
        }
    }


	public static void showFloatButton() {
		// The button is created only after the UC SDK reports initialization and while the game is
		// active; setActive calls this again on activation.
		if( UcSdkAdapter.initialized && isActive()){
			Log.v("iucbutton", "no");
			try {
				// A tap on the button reaches FloatButtonListener, which opens the forum.
				UCGameSDK.defaultSDK().createFloatButton(ActivityHolder.getActivity(), new FloatButtonListener());
				UCGameSDK.defaultSDK().showFloatButton(ActivityHolder.getActivity(),0.0, 50.0, false);
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both getters only read through GameConfig.
	 */
	public static String getAccountId(){
		return GameConfig.getAccountId();
	}
	public static String getSessionId(){
		return GameConfig.getSessionId();
	}
}
