/*
 * Backs a list display for one owner: position 0 is the owner, and positions 1 to n are the
 * sensors. sortSensors moves each type-20 sensor to the end, each followed by the IR keys that
 * share its sensor index.
 */
package com.calvanix.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

public class SensorList {
    ValueHolder owner;

    public SensorList(ValueHolder owner){
        this.owner = owner;
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> sensors = new ArrayList<>();
    public List<AVIOCTRLDEFs.sSensorInfoType> irKeys = new ArrayList<>();
    /**
     * The helper lists accumulate across calls; a second sortSensors call adds each match to them
     * again.
     */
    public List<AVIOCTRLDEFs.sSensorInfoType> typeTwentySensors = new ArrayList<>();
    public List<AVIOCTRLDEFs.sSensorInfoType> orderedSensors = new ArrayList<>();
    public List<AVIOCTRLDEFs.sSensorInfoType> unusedSensors = new ArrayList<>();


    public void addSensor(AVIOCTRLDEFs.sSensorInfoType sensor){
        sensors.add(sensor);
    }

    // moves each type-20 sensor, followed by its IR keys, to the end of the list
    public void sortSensors(){
        for(AVIOCTRLDEFs.sSensorInfoType sensor : sensors){
            if(sensor.getbSensorType()==20){
                typeTwentySensors.add(sensor);
            }else{
                if(sensor.isIRkey){
                    irKeys.add(sensor);
                }
            }
        }
        // Example: [A type 5, B type 20 index 3, K IR key index 3] gives ordered [B, K], and the
        // final list is [A, B, K]. An IR key with no matching type-20 sensor stays where it was.
        for(int i = 0;i< typeTwentySensors.size();i++){
            orderedSensors.add(typeTwentySensors.get(i));
            for(int j=0;j<irKeys.size();j++){
                if(irKeys.get(j).getbSensorIndex() == typeTwentySensors.get(i).getbSensorIndex()){
                    orderedSensors.add(irKeys.get(j));
                }
            }
        }

        if(orderedSensors.size() > 0){
            // removeAll uses the sensor type's equals and drops every occurrence before the
            // ordered group is appended once.
            sensors.removeAll(orderedSensors);
            sensors.addAll(orderedSensors);
        }
    }

    /**
     * Position 0 returns the owner and any other position returns sensors.get(position - 1); a
     * position past getCount throws.
     */
    public Object getItem(int position) {
        if(position == 0)
            return owner;
        else
            return sensors.get(position - 1);
    }

    /**
     * The extra 1 is the owner row, so an empty sensor list still reports 1.
     */
    public int getCount() {
        return sensors.size()+1;
    }
}
