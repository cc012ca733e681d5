/*
 * Serves three roles, chosen by the constructor and recorded in type: a result message (type 2), a
 * remote request, and a map generator. As a request, execute packs a fresh type-0 copy under
 * method key 6696. accept later writes the callback, payload string, code, session binder and
 * session bundle for transaction 5025. As a generator, placeItems reads payload as a list of
 * platforms and code as the number of ring slots, and it resets the shared random generator to the
 * given seed first.
 */
package games.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import apiclient.ApiClient;
import app.gamestate.GameState2;
import app.playservices.InvocationBuilder;
import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;
import app.tasks.PendingTask;
import billing.BillingHelper;
import errors.ApiFailures;
import game.conquest.Entity;
import game.conquest.Planet;
import game.conquest.Platform;
import game.conquest.Player;
import game.conquest.SkirmishMode;
import gamesclient.CallbackBinder;
import gamesclient.GamesConnection;
import gamesclient.GamesServiceProxy;
import remote.RemoteBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class GameResponse implements RemoteInvocation, ApiRequest {
    public Serializable payload;
    public int code;
    public final int type;

    public GameResponse() {
        type = 3;
    }

    /**
     * A blank or whitespace-only message becomes just the response name; otherwise the name is
     * appended, as in "Failed (response: " plus the name plus ")". A null message throws
     * NullPointerException at trim.
     */
    public GameResponse(int i, String str) {
        type = 2;
        this.code = i;
        if (str.trim().length() == 0) {
            this.payload = BillingHelper.responseName(i);
        } else {
            this.payload = str + " (response: " + BillingHelper.responseName(i) + ")";
        }
    }

    public GameResponse(int i, int type, String str) {
        this.type = type;
        this.payload = str;
        this.code = i;
    }

    public void placeItems(SkirmishMode skirmishMode, int seed) {
        // payload must hold an ArrayList of Platform objects here; every placed platform is
        // appended to it, and the list also serves for overlap checks.
        ArrayList arrayList = (ArrayList) this.payload;
        Random random = GameState2.random;
        random.setSeed(seed);
        Player player = skirmishMode.neutral;
        // The start angle is in 1..360 degrees.
        short angle = (short) (random.nextInt(360) + 1);
        // code 4 gives a 90 degree step; code 0 throws ArithmeticException.
        int step = 360 / this.code;

        // Every entity other than the neutral player gets a planet on an ellipse around the centre.
        for (int round = 0; round < skirmishMode.homes; round++) {
            for (Entity entity : (List<Entity>) skirmishMode.players) {
                if (entity != player) {
                    int[] iArr = new int[2];
                    short inset = 35;
                    // Points lie on an ellipse centred at (320, 624) with half-axes 215 and 519
                    // after the inset; at angle 90 the platform lands at (320, 1143).
                    double radians = angle * Math.PI * 2.0d / 360.0d;
                    iArr[0] = (int) ((Math.cos(radians) * (250 - inset)) + 320.0d);
                    iArr[1] = (int) ((Math.sin(radians) * (554 - inset)) + 624.0d);
                    arrayList.add(new Platform(iArr[0], iArr[1], (short) 70));

                    Planet planet = skirmishMode.addPlanet(entity, iArr, 50, (short) 70);
                    if (planet.owner == GameState2.renderer) {
                        planet.update();
                    }
                    angle = (short) (angle + step);
                }
            }
        }

        short maxRadius = 70;
        // margin is 84 and minRadius is 28, so random radii fall in 28..69 and centres in x
        // 84..555 and y 84..1163.
        int margin = (int) (maxRadius * 1.2f);
        short minRadius = (short) (maxRadius / 2.5f);
        int placed = 0;

        // Scatter further planets at random spots that do not overlap existing ones, giving up after 200 tries.
        for (int attempts = 0; placed < skirmishMode.neutrals && attempts < 200; attempts++) {
            short radius = (short) (GameState2.random.nextInt(maxRadius - minRadius) + minRadius);
            Platform platform = new Platform(GameState2.random.nextInt(640 - (margin * 2)) + margin, GameState2.random.nextInt(1248 - (margin * 2)) + margin, radius);
            boolean overlaps = false;
            // Walks the list from the end and ignores platforms of radius 0.
            for (int index = arrayList.size(); index > 0; index--) {
                Platform other = (Platform) arrayList.get(index - 1);
                if (other.radius != 0) {
                    int[] otherPosition = other.position;
                    int[] position = platform.position;
                    double dxSquared = Math.pow(position[0] - otherPosition[0], 2.0d);
                    // Two platforms overlap when the squared centre distance is below the square
                    // of 1.1 times their summed radii; radii 40 and 70 need centres at least 121
                    // apart.
                    if ((int) (Math.pow(position[1] - otherPosition[1], 2.0d) + dxSquared) < Math.pow((platform.radius + other.radius) * 1.1d, 2.0d)) {
                        overlaps = true;
                        break;
                    }
                }
            }
            if (overlaps) {
                // continue still runs the loop update, so rejected tries count toward the 200-try
                // limit.
                continue;
            }
            arrayList.add(platform);

            float nextFloat = GameState2.random.nextFloat() + 0.2f;
            short platformRadius = platform.radius;
            // The size is 0.2 to 1.2 times a third of the platform radius; radius 60 with
            // nextFloat 0.8 gives 1.0 * 60 / 3 = 20.
            short planetSize = (short) ((nextFloat * platformRadius) / 3.0f);
            if (planetSize == maxRadius) {
                planetSize = (short) (planetSize - 1);
            }
            // These scattered planets are neutral: their owner is the one entity the ring loop above
            // skips.
            skirmishMode.addPlanet(player, platform.position, planetSize, platformRadius);
            placed++;
        }
    }

    @Override
    public void accept(Object obj, Object obj2) {
        GamesConnection connection = (GamesConnection) obj;
        CompletionSource source = (CompletionSource) obj2;
        String str = (String) this.payload;
        int i = this.code;
        connection.getClass();
        CallbackBinder callback = new CallbackBinder(1, source);
        try {
            RemoteBase service = (GamesServiceProxy) connection.getService();
            // The session's binder and extras bundle go into the parcel after the string and code.
            BinderBundle extras = connection.session.extras;
            IBinder iBinder = extras.binder;
            Bundle bundle = extras.toBundle();

            Parcel data = service.obtainParcel();
            ParcelHelper.writeInterface(data, callback);
            data.writeString(str);
            data.writeInt(i);
            data.writeStrongBinder(iBinder);
            ParcelHelper.writeBundle(data, bundle);
            service.transact(data, 5025);
        } catch (SecurityException e) {
            ApiFailures.reportSecurityError(source);
        }
    }

    @Override
    public PendingTask execute(ApiClient client) {
        InvocationBuilder builder = InvocationBuilder.builder();
        String str = (String) this.payload;
        // The copy uses type 0, so its toString falls back to Object's form.
        builder.call = new GameResponse(this.code, 0, str);
        builder.methodKey = 6696;
        return client.doCall(1, builder.build());
    }

    @Override
    public String toString() {
        switch (type) {
            case 2:
                return "IabResult: " + ((String) this.payload);
            default:
                return super.toString();
        }
    }
}
