/*
 * Reads a warehouse/customer problem instance from a text file, one number or coordinate pair per
 * line. It also computes route cost and demand for ProblemSol. A route is a list whose first
 * element is a warehouse index and whose remaining elements are customer indices.
 */
package hr.fer.hmo;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ProblemDef {
	/**
	 * Uses the first two whitespace-separated integers and ignores any further tokens.
	 */
	private static Point parsePointInt(String line) {
		line = line.trim();
		String [] nums = line.split("\\s+");
		return new Point(Integer.parseInt(nums[0]), Integer.parseInt(nums[1]));
	}
	
	public final List<Point> warehouses, customers;
	public final int vehicleCapacity, vehiclePrice;
	public final List<Integer> warehouseCapacity, customerDesire, warehousePrice;

	public ProblemDef(String fileName) throws IOException {
		List<String> lines = Util.fileLines(new File(fileName));

		// Read order: customer count, warehouse count, warehouse points, customer points, vehicle
		// capacity, warehouse capacities, customer demands, warehouse prices, vehicle price. The
		// customer count comes first.
		ListIterator<String> lineIt = lines.listIterator();
		int customerCount = Integer.parseInt(lineIt.next());
		int warehouseCount = Integer.parseInt(lineIt.next());
			
		warehouses = new ArrayList<Point>();
		for (int i = 0; i < warehouseCount; i++) {
			warehouses.add(parsePointInt(lineIt.next()));
		}
		
		customers = new ArrayList<Point>();
		for (int i = 0; i < customerCount; i++) {
			customers.add(parsePointInt(lineIt.next()));
		}
				
		vehicleCapacity = Integer.parseInt(lineIt.next());

		warehouseCapacity = new ArrayList<Integer>();
		for (int i = 0; i < warehouseCount; i++) {
			warehouseCapacity.add(Integer.parseInt(lineIt.next()));
		}
		
		customerDesire = new ArrayList<Integer>();
		for (int i = 0; i < customerCount; i++) {
			customerDesire.add(Integer.parseInt(lineIt.next()));
		}
		
		warehousePrice = new ArrayList<Integer>();
		for (int i = 0; i < warehouseCount; i++) {
			warehousePrice.add(Integer.parseInt(lineIt.next()));
		}
		
		vehiclePrice = Integer.parseInt(lineIt.next());
	}
	
	/**
	 * Closed tour from the warehouse through the customers in order and back. Each leg is its
	 * Euclidean length times 100, truncated, so a leg of 1.4142 adds 141. At least one customer is
	 * needed, otherwise the second next() throws NoSuchElementException.
	 */
	public int routeCost(List<Integer> route) {
		int rVal = 0;
		
		ListIterator<Integer> routeIt = route.listIterator();
		Integer warehouse = routeIt.next();
		Point prevStop = warehouses.get(warehouse);

		do {
			Integer customer = routeIt.next();
			Point stop = customers.get(customer);
			rVal += (int) (stop.distance(prevStop)*100);
			
			prevStop = stop;
		} while (routeIt.hasNext());
		
		rVal += (int) (prevStop.distance(warehouses.get(warehouse))*100);
		
		return rVal;
	}
	
	public int routeSupply(List<Integer> route) {
		int supply = 0;
		
		// Index 0 is the warehouse and is skipped.
		for (int custInd : route.subList(1, route.size())) {
			supply += customerDesire.get(custInd);
		}
		
		return supply;
	}
}
