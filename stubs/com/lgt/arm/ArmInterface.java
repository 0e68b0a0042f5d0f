/*
 * Stand-in for the ARM licence service's interface, which the carrier's store app serves on a
 * real phone. It carries only what ArmActivity calls: executeArm(String) and
 * Stub.asInterface(IBinder). ArmService below stands in for that service and always refuses.
 */
package com.lgt.arm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ArmInterface extends IInterface {
	int executeArm(String aid) throws RemoteException;

	abstract class Stub extends Binder implements ArmInterface {
		public Stub() {
			attachInterface(this, ArmInterface.class.getName());
		}

		public static ArmInterface asInterface(IBinder obj) {
			return obj == null ? null : (ArmInterface) obj.queryLocalInterface(ArmInterface.class.getName());
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** The licence server stand-in: no purchase is ever found, whatever the AID. */
	class ArmService extends Service {
		/** ArmActivity's code for "no purchase record found". */
		public static final int NOT_PURCHASED = -268435447;

		@Override
		public IBinder onBind(Intent intent) {
			return new Stub() {
				@Override
				public int executeArm(String aid) {
					return NOT_PURCHASED;
				}
			};
		}
	}
}
