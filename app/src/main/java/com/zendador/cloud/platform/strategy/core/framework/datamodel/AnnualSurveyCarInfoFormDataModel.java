/*
 * Holds the answers of the annual-survey car info form as plain fields with accessors and no logic
 * of its own. step tracks where the form is, the two lists hold the ECU and vehicle-model choices
 * on offer, and the other fields hold what was entered.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The annual-survey car info form: its step, the ECUs or vehicle models found, engine and MIL state, fuel type and VIN. */
public class AnnualSurveyCarInfoFormDataModel extends DataModel {

    /**
     * Only two fuel types are defined, and a null fuelType means none has been set yet.
     */
    public enum FuelType {
        PETROL, DIESEL
    }

    /**
     * step reads 0 until setStep is called, and this class puts no range on it.
     */
    private int step;
    /**
     * Both lists start null, not empty, so a reader must check for null before iterating.
     */
    private List<EcuInfoEntity> assemblyList;
    private List<VehicleInfoEntity> vehicleList;
    private boolean engineStarted;
    private boolean obdSystemMILState;
    /**
     * The mileage is stored as text, so this class neither parses it nor checks its range.
     */
    private String mileageAfterMILLightsUp;
    private FuelType fuelType;
    private String vinCode;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public List<EcuInfoEntity> getAssemblyList() {
        return assemblyList;
    }

    public void setAssemblyList(List<EcuInfoEntity> assemblyList) {
        this.assemblyList = assemblyList;
    }

    public List<VehicleInfoEntity> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<VehicleInfoEntity> vehicleList) {
        this.vehicleList = vehicleList;
    }

    public void setEngineStarted(boolean engineStarted) {
        this.engineStarted = engineStarted;
    }

    public boolean isObdSystemMILState() {
        return obdSystemMILState;
    }

    public void setObdSystemMILState(boolean obdSystemMILState) {
        this.obdSystemMILState = obdSystemMILState;
    }

    public void setMileageAfterMILLightsUp(String mileageAfterMILLightsUp) {
        this.mileageAfterMILLightsUp = mileageAfterMILLightsUp;
    }

    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }
}
